/*
 * Highlights a text field while it has focus and restores its earlier background afterward,
 * telling the event bus about both changes.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FieldFocusListener2 extends FocusAdapter {
	private final JTextField textField;
	private final EventBus listener;

	FieldFocusListener2 (JTextField textField, EventBus listener) {
		this.textField = textField;
		this.listener = listener;
	}

	@Override
	public void focusGained (FocusEvent e) {
        // The earlier color is kept in a shared static field, so the color restored is the one
        // saved by whichever field gained focus last.
        PanelFactory.highlightColor = textField.getBackground();
        textField.setBackground(Colors.HIGHLIGHT);
		listener.onFocusGained();
	}

	@Override
	public void focusLost (FocusEvent e) {
        textField.setBackground(PanelFactory.highlightColor);
		listener.onFocusLost();
	}
}
