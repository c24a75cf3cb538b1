/*
 * Hides the settings form when the action fires, leaving its store and fields unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final SettingsPanel2 form;

	CancelActionListener(SettingsPanel2 form) {
		this.form = form;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		form.setVisible(false);
	}
}
