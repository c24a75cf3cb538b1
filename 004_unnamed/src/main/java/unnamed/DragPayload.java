package unnamed;

public class DragPayload {
	public static DragPayload FLAVOR;
	public boolean valid;
	public DragItem item;

	public DragItem getItem() {
		return item;
	}

	public boolean isValid() {
		return valid;
	}
}
