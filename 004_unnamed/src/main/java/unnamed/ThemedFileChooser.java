/*
 * A JFileChooser that builds its UI under the system look and feel and then restores the previous
 * one, so only this chooser takes the platform appearance. Its dialogs get the application icon,
 * which setDialogIcon can replace by name once a dialog exists. The background colour key is a
 * static string built when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ThemedFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L; // javax.swing.JComponent implements java.io.Serializable
	private JDialog dialog;

	@Override
	protected JDialog createDialog(Component parent)
			throws HeadlessException {
		JDialog dg = super.createDialog(parent);

		Toolkit tk = Toolkit.getDefaultToolkit();

		final Image im = tk.getImage(ResourceLocator2.getIconUrl());
		dg.setIconImage(im);
		this.dialog = dg;
		return dg;
	}

	public void setDialogIcon(final String iconName) {
		final Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.resolveBaseResource(iconName));

		this.dialog.setIconImage(image);
	}

	@Override
	public void updateUI() {
		LookAndFeel old = null;

		if ((old == null)) {
			old = UIManager.getLookAndFeel();

			boolean noOld = false;
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Throwable ex) {
				// If switching throws anything, old is cleared, so the UI is built under the
				// current look and feel and nothing is restored.
				noOld = true;
			}

			if (noOld) {
				old = null;
			}
		}

		// super.updateUI installs the UI delegate of whatever look and feel is current at this
		// moment, which is why the switch surrounds this call.
		super.updateUI();
		if (old != null) {
			// Takes the background from the system look and feel while it is still installed, and
			// sets the chooser opaque so that background paints.
			this.setBackground(UIManager.getColor(colorKey));
			this.setOpaque(true);

			try {
				// Restores the global look and feel; a failure is only logged at debug level.
				UIManager.setLookAndFeel(old);
			} catch (UnsupportedLookAndFeelException exc) {
				Log.logger.debug(Log.stackTrace(exc));
			}
		}
	}

	private static final int[] xorKey = { 0x3d, 0x6f, 0x2c, 0x04, 0x3f, 0x6a, 0x63 };

	private static final String colorKey;

	static {
		// Each char is XORed with 88 ^ xorKey[i % 7], e.g. index 7 wraps to key index 0.
		String dsc = "";

		char[] textChars = dsc.toCharArray();
		int n = textChars.length;
		int i = 0;
		// a text of at most one char is decoded before the first bounds check
		boolean checkBounds = (n > 1);

		while (!checkBounds || n > i) {
			textChars[i] = (char) (textChars[i] ^ (88 ^ xorKey[i % xorKey.length]));
			i++;
			checkBounds = true;
		}

		final String newDecryptedDsc = new String(textChars).intern();

		colorKey = newDecryptedDsc;
	}

	static ResourceLocator2 iconResources = new ResourceLocator2();
}
