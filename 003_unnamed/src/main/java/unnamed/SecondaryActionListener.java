package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the first button of the form's auto panel: shows the form's entries anew (the twin ExtendedRecordEditor's first button
// opens its settings with every entry kind; guess)
class SecondaryActionListener implements ActionListener {
	final SettingsPanel2 form;

	SecondaryActionListener(SettingsPanel2 form) {
		this.form = form;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Every press does the same refresh, whatever the event's source or command.
		form.refresh();
	}
}
