package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Holds one row's widgets; the fields are public and start null.
 */
public class CheckBoxFieldGroup {
	public String text;
	public JCheckBox checkBox;
	public JTextField nameField;
	public JTextField valueField;
	public JTextField unitField;
	public JCheckBox enabledBox;
}
