package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioListener implements ActionListener {
    final ExtendedRecordEditor owner;

    RadioListener(ExtendedRecordEditor outer) {
        this.owner = outer;
    }

    public void actionPerformed(ActionEvent event) {
        // Selecting the button disables the combo and the action button, and deselecting enables
        // them; either control may be absent.
        boolean selected = ((JRadioButton) event.getSource()).isSelected();
        if (this.owner.singleCombo != null) {
            this.owner.singleCombo.setEnabled(!selected);
        }
        if (this.owner.actionButton != null) {
            this.owner.actionButton.setEnabled(!selected);
        }
    }
}
