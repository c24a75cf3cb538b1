package unnamed;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Text field whose key acceptance is controlled by a shared flag.
 *
 */
public class KeyFilterTextField extends JTextField implements KeyFilter2 {
	static Color highlight = null;
	static boolean acceptingKeys = false;

	public KeyFilterTextField() {
		super();
		addFocusListener(new KeyFieldFocusListener(this,this));
	}
	@Override
	public boolean accepts(KeyEvent e) {
		return acceptingKeys;
	}
}
