package unnamed;

import java.util.EventObject;

// a change in the rows of a tree table model; the source is the model that changed
public class TableEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The source must not be null, because EventObject rejects null.
	 */
	public TableEvent(Object source) {
		super(source);
	}
}
