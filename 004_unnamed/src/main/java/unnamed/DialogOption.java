package unnamed;

import javax.swing.WindowConstants;

/**
 * OK and YES_NO ignore the window's close button (DO_NOTHING_ON_CLOSE); every other option
 * disposes on close.
 */
public enum DialogOption {
	NONE(WindowConstants.DISPOSE_ON_CLOSE),
	NONE_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
	OK(WindowConstants.DO_NOTHING_ON_CLOSE),
	OK_CLOSE(WindowConstants.DISPOSE_ON_CLOSE),
	VALIDATE_CANCEL(WindowConstants.DISPOSE_ON_CLOSE),
	YES_NO(WindowConstants.DO_NOTHING_ON_CLOSE),
	YES_NO_CANCEL(WindowConstants.DISPOSE_ON_CLOSE);

	private final int closeOperation;

	DialogOption(int closeOperation) {
		this.closeOperation = closeOperation;
	}

	public int getCloseOperation() {
		return closeOperation;
	}
}
