/*
 * Makes the owner's mode combo and apply button follow the radio button's selection: enabled when
 * it is selected and disabled otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {
	final SettingsPanel2 owner;
	
	RadioEnableListener(final SettingsPanel2 owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		final boolean selected = ((JRadioButton)actionEvent.getSource()).isSelected();
		// Either control may be null, and then it is left alone.
		if (this.owner.modeCombo != null) {
			this.owner.modeCombo.setEnabled(selected);
		}
		if (this.owner.applyButton != null) {
			this.owner.applyButton.setEnabled(selected);
		}
	}
}
