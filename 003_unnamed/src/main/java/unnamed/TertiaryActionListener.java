package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the second button of the form's auto panel: closes the form (as the twin ExtendedRecordEditor's second button cancels; guess)
class TertiaryActionListener implements ActionListener {
	final SettingsPanel2 form;

	TertiaryActionListener(SettingsPanel2 form) {
		this.form = form;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Hides the form without disposing it, so the same form can be shown again.
		form.setVisible(false);
	}
}
