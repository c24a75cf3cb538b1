package unnamed;

import java.util.EventObject;

/**
 * Carries only its source, the panel whose path changed; listeners read the path from it.
 */
public class PathEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public PathEvent(Object source) {
		super(source);
	}
}
