package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles refresh action to update data and UI.
 */
class RefreshListener implements ActionListener {

	RefreshListener(MainWindow9 p) {
		panel = p;
	}

	final MainWindow9 panel;




	@Override
	public void actionPerformed(ActionEvent e) {
		if(panel.isDirty()) {
			panel.save();
		}
		panel.setDirty(false);
		panel.reload();
	}
}
