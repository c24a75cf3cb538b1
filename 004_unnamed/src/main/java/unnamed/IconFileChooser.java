/*
 * A JFileChooser whose dialog carries the application icon, which setDialogIcon can later replace
 * by name. createDialog stores the dialog so setDialogIcon can reach it. While an open dialog is
 * showing, ElementTypeOptions is disabled.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class IconFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L; // javax.swing.JComponent implements java.io.Serializable
	private JDialog dialog;

	public IconFileChooser() {
		super();

		this.addComponentListener(new DefaultCursorOnShowListener(this));
	}

	@Override
	protected JDialog createDialog(final Component parent)
			throws HeadlessException {
		final JDialog dg = super.createDialog(parent);
		dg.setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator2.getIconUrl()));
		// setDialogIcon uses this field, so it stays null until a show call has created a dialog.
		dialog = dg;
		return dialog;
	}

	@Override
	public int showOpenDialog(final Component parent) {
		// super.showOpenDialog blocks until the user closes the dialog, so the options stay
		// disabled for exactly that span.
		ElementTypeOptions.setEnabled(false);
		
		final int result = super.showOpenDialog(parent);
		ElementTypeOptions.setEnabled(true);
		
		return result;
	}
	
	public void setDialogIcon(final String iconName) {
		final Image image = Toolkit.getDefaultToolkit().getImage(
				ResourceLocator2.resolveBaseResource(iconName));
		
		dialog.setIconImage(image);
	}
	
	static ResourceLocator2 iconResources = new ResourceLocator2();
}
