package unnamed;

import javax.swing.JDialog;

/**
 * Adds nothing to JDialog but a serial version.
 */
public class StatusView extends JDialog {
	private static final long serialVersionUID = 1L;
}
