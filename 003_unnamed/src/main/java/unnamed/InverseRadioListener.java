/*
 * Opposite of RadioEnableListener: when the firing radio button is selected, the owner's mode
 * combo and apply button are disabled, and enabled otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class InverseRadioListener implements ActionListener {
    final SettingsPanel2 owner;

    InverseRadioListener(SettingsPanel2 panel){owner=panel;}

    public void actionPerformed(ActionEvent actionEvent) {
        boolean is = ((JRadioButton)(actionEvent.getSource())).isSelected();
        if (owner.modeCombo!=null)owner.modeCombo.setEnabled(!is);
        if (owner.applyButton!=null)owner.applyButton.setEnabled(!is);
    }
}
