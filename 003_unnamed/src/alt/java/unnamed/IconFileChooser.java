/*
 * A Swing file chooser whose dialog shows the application icon and which registers an
 * IconFileChooserListener on itself when built. createDialog stores the dialog it makes, so
 * setIconResource works only once a dialog has been created. showOpenDialog turns ConfigStrings
 * off while the modal dialog is open.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class IconFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
    /**
     * The dialog from the last createDialog call, or null until one has been made.
     */
    private JDialog dialog;

    public IconFileChooser() {
        addComponentListener(new IconFileChooserListener(this));
    }

    static ResourceLocator resources = new ResourceLocator();

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
        this.dialog = dialog;
        return dialog;

    }

    @Override
    public int showOpenDialog(Component parent_) {
        // The flag is switched back on only after the modal dialog has closed and super returns.
        ConfigStrings.setEnabled(false);
        int result = super.showOpenDialog(parent_);
        ConfigStrings.setEnabled(true);
        return result;
    }

    public void setIconResource(String iconResName_) {
        Image iconImage_ = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(iconResName_));
        dialog.setIconImage(iconImage_);
    }
}
