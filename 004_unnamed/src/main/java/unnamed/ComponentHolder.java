package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

// a value editor's component (a spinner): its editor, the text component inside it, and the drag adjustment of its value
public interface ComponentHolder {
	void addChangeListener(ChangeListener listener);

	/**
	 * This moves the value by delta, as a drag does.
	 */
	void adjustValue(double delta);

	JComponent getEditor();

	Component getInnerComponent();

	Container getParent();
}
