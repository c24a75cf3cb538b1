package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

// The editable text field of a combo box whose items are shown by their text.
public class TextComboBoxEditor extends BasicComboBoxEditor {
}
