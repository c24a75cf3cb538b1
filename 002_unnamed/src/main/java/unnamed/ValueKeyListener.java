package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed threshold again after every key released in the value field, and enables the start button
// when both the path and the value are valid.
class ValueKeyListener extends KeyAdapter {
	private final ImageToolFrame frame;

	ValueKeyListener(ImageToolFrame frame) {
		this.frame = frame;
	}

	/**
	 * The key is released after the field has taken the keystroke, so the check sees the new text.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		frame.valueValid = frame.validateNumber(frame.valueField);
		// The flag is stored first, so the frame holds the current result even when the path check
		// fails.
		ImageToolFrame.startButton.setEnabled(frame.loadFromPath() && frame.valueValid);
	}
}
