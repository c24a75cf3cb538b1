package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnableKeyListener extends KeyAdapter {
	final ImageBatchFrame owner;
	
	EnableKeyListener(ImageBatchFrame owner) {
		this.owner = owner;
	}

	@Override
    public void keyReleased(KeyEvent e) {
        ImageBatchFrame.startButton.setEnabled(this.owner.loadInputFiles() && this.owner.validFloat);
    }
}
