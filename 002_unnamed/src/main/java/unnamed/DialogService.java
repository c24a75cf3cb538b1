package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogService {

	public static void show(String title, String message, Component parent) {
		// Modal, so this returns only once the user closes the dialog.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	// a message window that stays up while a task runs: the first value its text, a number after it the percentage
	public DialogHandle showMessage(Object[] values) {
		DialogHandle handle = new DialogHandle();
		// Both calls queue work on the event thread in this order, so the text is set after the
		// window is built.
		handle.open();
		handle.update(values);
		return handle;
	}

	public void updateMessage(DialogHandle handle, Object[] values) {
		if (handle != null)
			handle.update(values);
	}

	public void dismiss(DialogHandle handle) {
		if (handle != null)
			handle.close();
	}

	// a notice the user closes; the listener is told when it is closed
	public void showNotice(String message, ActionListener onClose) {
		Runnable show = () -> {
			// When headless, the notice is skipped but the listener is still told.
			if (!GraphicsEnvironment.isHeadless())
				JOptionPane.showMessageDialog(null, message);
			if (onClose != null)
				onClose.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, message));
		};
		// Queued, so this returns at once and the dialog shows on the event thread.
		SwingUtilities.invokeLater(show);
	}
}
