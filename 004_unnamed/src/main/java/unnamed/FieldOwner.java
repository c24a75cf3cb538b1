package unnamed;

import java.awt.event.MouseWheelListener;

public class FieldOwner {
	public MouseWheelListener wheelHandler;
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
