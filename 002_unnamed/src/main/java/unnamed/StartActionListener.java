package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartActionListener implements ActionListener {
	final FileListFrame owner;

	StartActionListener(FileListFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The start button only resets the owning frame.
		owner.reset();
	}
}
