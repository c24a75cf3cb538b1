package unnamed;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

// a message window opened by DialogService.showMessage: its text, and a progress bar when a percentage is given
public final class DialogHandle {
	private JDialog window;
	private final JLabel label = new JLabel();
	private final JProgressBar bar = new JProgressBar(0, 100);

	void open() {
		// When headless, no window is built; later updates only change the label and bar, and
		// close does nothing.
		if (GraphicsEnvironment.isHeadless())
			return;
		// Built on the event thread. Updates and close are queued there too, so when open is
		// called first they run after the window exists.
		SwingUtilities.invokeLater(() -> {
			window = new JDialog();
			window.setUndecorated(true);
			label.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
			window.getContentPane().add(label, BorderLayout.CENTER);
			window.getContentPane().add(bar, BorderLayout.SOUTH);
			window.pack();
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		});
	}

	// the first value is the text, a number after it the percentage done
	void update(Object[] values) {
		SwingUtilities.invokeLater(() -> {
			if (values.length > 0 && values[0] != null)
				label.setText(values[0].toString());
			bar.setVisible(values.length > 1 && values[1] instanceof Number);
			if (values.length > 1 && values[1] instanceof Number percent)
				bar.setValue(percent.intValue());
			// Re-packed so the window fits longer text and a bar that has just been shown or
			// hidden.
			if (window != null)
				window.pack();
		});
	}

	void close() {
		SwingUtilities.invokeLater(() -> {
			if (window != null)
				window.dispose();
		});
	}
}
