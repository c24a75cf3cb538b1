package unnamed;

import javax.swing.JFrame;

/**
 * The secondary application window that SecondaryFrameLauncher shows (its content is not known; an empty frame).
 */
public class SecondaryWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	public SecondaryWindow() {
		// Closing disposes only this frame; it does not exit the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
	}
}
