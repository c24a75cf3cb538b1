package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

// re-reads the list when an output file is typed into the output field
class ExtKeyListener extends KeyAdapter {
	final FileListFrame owner;

	ExtKeyListener(FileListFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on every key release, so each half-typed path is passed on as well.
		owner.setOutputFile(new File(owner.outputField.getText()));
	}
}
