/*
 * Highlights a text field while it has focus and tells the context about each gain and loss.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class HighlightFocusListener extends FocusAdapter {
	private final JTextField textField;
	private final AppContext3 listener;

	HighlightFocusListener(JTextField textField, AppContext3 listener) {
		this.textField = textField;
		this.listener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The old colour sits in a static field shared by every instance, so it must be saved
		// before highlighting and is overwritten by the next field to gain focus.
		FormPanels.previousBackground = this.textField.getBackground();
		this.textField.setBackground(Colors.focusBackground);

		this.listener.onFocusGained();
	}

	@Override
	public void focusLost(FocusEvent e) {
		this.textField.setBackground(FormPanels.previousBackground);

		this.listener.onFocusLost();
	}
}
