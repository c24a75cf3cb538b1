package unnamed;

public class FieldOwner {
	public Object wheelHandler;
	public Object component;
	public Object parent;

	public static Object getEditor(FieldOwner fieldOwner) {
		return null;
	}

	public Object getParent() {
		return parent;
	}

	public void transferFocus() {
	}

	public void transferFocusBackward() {
	}
}
