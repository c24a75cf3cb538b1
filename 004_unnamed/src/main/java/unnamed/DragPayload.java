package unnamed;

import java.awt.datatransfer.DataFlavor;

public class DragPayload {
	/**
	 * This flavor stands for DragPayload objects, with "DragPayload" as its readable name.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(DragPayload.class, "DragPayload");
	public boolean valid;
	public DragItem item;

	public DragItem getItem() {
		return item;
	}

	public boolean isValid() {
		return valid;
	}
}
