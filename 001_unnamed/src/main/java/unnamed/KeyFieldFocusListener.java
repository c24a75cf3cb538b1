package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class KeyFieldFocusListener extends FocusAdapter {
	private final JTextField field;
	private final KeyFilterTextField host;

	KeyFieldFocusListener(JTextField field, KeyFilterTextField host) {
		this.field = field;
		this.host = host;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// The prior colour is kept in a shared static, so it is restored for whichever field loses
		// focus next.
		KeyFilterTextField.highlight = field.getBackground();
		field.setBackground(Colors.focusBackground);
		// Keys are accepted only while an editable field holds focus.
		KeyFilterTextField.acceptingKeys = host.isEditable();
	}

	@Override
	public void focusLost(FocusEvent e) {
		field.setBackground(KeyFilterTextField.highlight);
		KeyFilterTextField.acceptingKeys = false;
	}
}
