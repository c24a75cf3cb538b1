package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

// the exporter row of the structure dialog: its switch, its choice, its button and the exporter chosen
public class ComboSection {
    /**
     * All fields start null; whoever builds the row sets them.
     */
    JCheckBox checkBox;
    JComboBox<String> combo;
    JButton button;
    Attachment selected;
}
