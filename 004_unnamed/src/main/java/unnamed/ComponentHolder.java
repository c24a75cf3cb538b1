package unnamed;

import java.awt.Container;

public class ComponentHolder {
	public Container parent;
	public Object editor;
	public Object innerComponent;

	public Object addChangeListener(ChangeHandler changeHandler) {
		return null;
	}

	public void adjustValue(double d) {
	}

	public Object getEditor() {
		return editor;
	}

	public Object getInnerComponent() {
		return innerComponent;
	}

	public Container getParent() {
		return parent;
	}
}
