package unnamed;

import java.util.EventObject;

/**
 * Carries nothing but the object the change came from.
 */
public class AnimationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public AnimationEvent(Object source) {
		super(source);
	}
}
