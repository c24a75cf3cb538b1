package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JOptionPane;

public final class LicenceCheck {

    private LicenceCheck() {
    }

    public static void activate(Window parent, AppContext context) {
        // Without a display no dialog can open, so a headless run only logs a warning.
        if (GraphicsEnvironment.isHeadless()) {
            Log.logger.warn("No valid licence; activation needs the licence dialog");
            return;
        }
        LicenseDialog dialog = new LicenseDialog(parent, context);
        // Modal, so activate returns only after the dialog closes.
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    public static void verify(Window owner) {
        Log.logger.warn("No valid licence is activated");
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(owner, "No valid licence is activated.", "Licence", JOptionPane.WARNING_MESSAGE);
        }
    }

    public static void saveOfflineLicense(Window parent, AppContext context) {
        // Only logs a message; no file is written.
        Log.logger.info("No offline licence to save");
    }
}
