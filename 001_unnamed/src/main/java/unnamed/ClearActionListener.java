package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
	final FileCatalogWindow owner;

	ClearActionListener(FileCatalogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All of the clearing work is left to the window.
		owner.onClear();
	}
}
