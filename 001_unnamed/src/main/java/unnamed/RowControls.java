package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// the controls of one chooser row: a check box that enables a combo of entry names and its button,
// and the entry picked in the combo
class RowControls<T> {
    JCheckBox checkBox;
    JComboBox<String> comboBox;
    JButton button;
    /**
     * Typed by the caller, while the combo itself holds only entry names.
     */
    T cellValue;
}
