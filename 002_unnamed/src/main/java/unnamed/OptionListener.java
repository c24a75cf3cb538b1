package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * One checkbox shows or hides the six extra controls of the editor as a group.
 */
class OptionListener implements ActionListener {
    final ExtendedRecordEditor owner;

    OptionListener(ExtendedRecordEditor outer) {
        this.owner = outer;
    }

    /**
     * The event source must be a JCheckBox or the cast fails. Each control gets the same value for
     * visible and enabled, so a hidden control is also never left active.
     */
    public void actionPerformed(ActionEvent event) {
        boolean selected = ((JCheckBox) event.getSource()).isSelected();
        this.owner.statusLabel.setVisible(selected);
        this.owner.statusLabel.setEnabled(selected);
        this.owner.firstChoices.setVisible(selected);
        this.owner.firstChoices.setEnabled(selected);
        this.owner.extraButton.setVisible(selected);
        this.owner.extraButton.setEnabled(selected);
        this.owner.infoLabel.setVisible(selected);
        this.owner.infoLabel.setEnabled(selected);
        this.owner.secondChoices.setVisible(selected);
        this.owner.secondChoices.setEnabled(selected);
        this.owner.lastButton.setVisible(selected);
        this.owner.lastButton.setEnabled(selected);
    }
}
