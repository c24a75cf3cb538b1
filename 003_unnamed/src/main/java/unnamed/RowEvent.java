package unnamed;

import java.util.EventObject;

public class RowEvent extends EventObject {
	public RowEvent(Object source) {
		super(source);
	}
}
