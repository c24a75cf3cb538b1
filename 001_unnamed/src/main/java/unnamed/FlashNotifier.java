package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a short message in a small window at the lower right of the owner frame for some seconds.
 */
public class FlashNotifier {
	private final AppContext3 context;
	private JWindow window;
	private Timer timer;

	public FlashNotifier(AppContext3 context) {
		this.context = context;
	}

	public void show(Messages message, int seconds, Icon icon) {
		String text = message == null ? "" : message.toString();
		// The window is built on the event thread, so show may be called from any thread.
		SwingUtilities.invokeLater(() -> open(text, seconds, icon, null, null, null));
	}

	// the text in the given colours (the default ones where null); a click on it runs the action, where one is given
	public void show(String text, int seconds, Icon icon, Color foreground, Color background, Runnable action) {
		SwingUtilities.invokeLater(() -> open(text == null ? "" : text, seconds, icon, foreground, background, action));
	}

	private void open(String text, int seconds, Icon icon, Color foreground, Color background, Runnable action) {
		// Only one notice at a time: a new one first closes the previous window and its timer.
		close();
		Window owner = context.getFrame();
		window = new JWindow(owner);
		JLabel label = new JLabel(text, icon, JLabel.LEADING);
		label.setOpaque(true);
		label.setBackground(background != null ? background : new Color(255, 247, 200));
		if (foreground != null)
			label.setForeground(foreground);
		if (action != null)
			label.addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mouseClicked(java.awt.event.MouseEvent e) {
					action.run();
				}
			});
		label.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(6, 10, 6, 10)));
		window.getContentPane().add(label, BorderLayout.CENTER);
		window.pack();
		// A hidden or absent owner places the notice on the bounds of the window's own graphics
		// configuration.
		Rectangle area = owner != null && owner.isShowing() ? owner.getBounds()
				: window.getGraphicsConfiguration().getBounds();
		// Lower right with 20 px to the right edge and 40 px to the bottom; e.g. area 0,0 1000x800
		// and window 200x30 give 780,730.
		window.setLocation(area.x + area.width - window.getWidth() - 20, area.y + area.height - window.getHeight() - 40);
		window.setVisible(true);
		// At least one second: 0 or negative seconds still show the notice for 1000 ms.
		timer = new Timer(Math.max(1, seconds) * 1000, e -> close());
		// Fires once; an earlier close stops it too.
		timer.setRepeats(false);
		timer.start();
	}

	private void close() {
		// Can run when nothing is open; the null checks make repeated calls do nothing.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (window != null) {
			window.dispose();
			window = null;
		}
	}
}
