package unnamed;

import java.util.EventObject;

public class ItemChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ItemChangeEvent(Object source) {
		super(source);
	}
}
