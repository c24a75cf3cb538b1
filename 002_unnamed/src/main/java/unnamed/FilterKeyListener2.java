package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// a changed filter text has to be applied again
class FilterKeyListener2 extends KeyAdapter {
	final ImageToolFrame frame;

	FilterKeyListener2(ImageToolFrame frame) {
		this.frame = frame;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		frame.applyFilterButton.setEnabled(true);
	}
}
