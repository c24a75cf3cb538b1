package unnamed;

import javax.swing.JOptionPane;

public final class ErrorIcon {

	private ErrorIcon() {
	}

	// logs the error and shows it to the user
	public static void alert(Throwable error) {
		Log.logger.error(Log.stackTrace(error));
		// A null message shows as "null"; the title is the error's simple class name.
		JOptionPane.showMessageDialog(null, String.valueOf(error.getMessage()), error.getClass().getSimpleName(),
				JOptionPane.ERROR_MESSAGE);
	}
}
