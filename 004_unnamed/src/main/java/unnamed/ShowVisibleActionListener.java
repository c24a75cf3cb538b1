/*
 * Any action event makes the owner's chooser dialog visible; the event itself is ignored, and
 * repeated events simply show it again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowVisibleActionListener implements ActionListener {
	final SettingsPanel2 owner;
	
	ShowVisibleActionListener(final SettingsPanel2 owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		this.owner.chooserDialog.setVisible(true);
	}
}
