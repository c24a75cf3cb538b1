/*
 * A Swing file chooser that builds its own UI in the system look and feel without changing the
 * global look for good, and gives its dialog the application icon. createDialog stores the dialog
 * it makes, so setIconResource needs a dialog to exist first. updateUI sets the background from a
 * UIManager colour under colorKey. colorKey is computed once in the static initializer, before any
 * instance exists.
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

public class SystemLookFileChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;
    /**
     * The dialog from the last createDialog call, or null until one has been made.
     */
    private JDialog dialog;
    static ResourceLocator resources = new ResourceLocator();

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl(true)));
        this.dialog = dialog;
        return dialog;

    }

    /**
     * Replaces the icon of the stored dialog with the named resource; it needs createDialog to
     * have run first.
     */
    public void setIconResource(String iconResName_) {
        Image iconImage_ = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(iconResName_));
        dialog.setIconImage(iconImage_);
    }

    /**
     * Set once in the static block below and used only by updateUI as the UIManager key for the
     * background colour.
     */
    private static final String colorKey;

    static {
        char[] chars = "".toCharArray();
        int k = 0;
        do {
            int key;
            switch (k % 7) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 67;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (57 ^ key));
            k++;
        } while (k < chars.length);
        colorKey = new String(chars).intern();
    }

    @Override
    public void updateUI() {
        // Installs the system look globally just long enough for super.updateUI to take its UI
        // delegate from it, then restores the look that was active before. laf doubles as a
        // success marker: if the switch fails it becomes null, the chooser keeps the current look,
        // and neither the background nor the global look is touched again.
        LookAndFeel laf = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable tr) {
            laf = null;
        }
        super.updateUI();
        if (laf != null) {
            // The colour is read while the system look is still installed, so it comes from that
            // look's defaults.
            setBackground(UIManager.getColor(colorKey));
            setOpaque(true);
            try {
                UIManager.setLookAndFeel(laf);
            } catch (UnsupportedLookAndFeelException ignored) {
                // A failed restore is only logged, and the system look then remains installed
                // globally.
                Log.logger.debug(Log.stackTrace(ignored));
            }
        }
    }
}
