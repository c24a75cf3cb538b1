/*
 * Enables the owner's mode combo and apply button while the firing radio button is selected, and
 * disables them when it is not.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {
    final SettingsPanel2 owner;
    RadioEnableListener(SettingsPanel2 owner){this.owner=owner;}
    public void actionPerformed(ActionEvent actionEvent) {
        boolean is = ((JRadioButton)(actionEvent.getSource())).isSelected();
        // Either control may be null; a null one is simply skipped.
        if (owner.modeCombo!=null)owner.modeCombo.setEnabled(is);
        if (owner.applyButton!=null)owner.applyButton.setEnabled(is);
    }
}
