/*
 * Shows or hides, and enables or disables, six controls of the owning SettingsPanel2 as one group,
 * following whether the JCheckBox that fired the action is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxVisibilityListener implements ActionListener {
    final SettingsPanel2 owner;
    CheckBoxVisibilityListener(SettingsPanel2 owner){this.owner=owner;}
    public void actionPerformed(ActionEvent actionEvent) {
        // The cast assumes the listener is registered only on a JCheckBox; any other source throws
        // ClassCastException.
        boolean choice = ((JCheckBox)actionEvent.getSource()).isSelected();

        owner.statusLabel.setVisible(choice); owner.statusLabel.setEnabled(choice);
        owner.optionCombo.setVisible(choice); owner.optionCombo.setEnabled(choice); owner.addButton.setVisible(choice); owner.addButton.setEnabled(choice);
        owner.infoLabel.setVisible(choice); owner.infoLabel.setEnabled(choice); owner.subOptionCombo.setVisible(choice); owner.subOptionCombo.setEnabled(choice); owner.removeButton.setVisible(choice); owner.removeButton.setEnabled(choice);
    }
}
