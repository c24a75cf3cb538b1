package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// the entry selector controls of PartEditorFrame's table panel and the entry chosen with them
class SelectorGroup
{
	JCheckBox enableBox;
	JComboBox<String> entryBox;
	JButton editButton;
	/**
	 * All fields start null and are filled in from outside this class.
	 */
	Route selectedEntry;
}
