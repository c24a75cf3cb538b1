package unnamed;

import com.license4j.License;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

// Requests a licence from the licence server. No licence server is available to this build: a request
// yields no licence, and the progress dialog shown meanwhile closes when the request is answered.
public class LicenseRequestWorker extends SwingWorker<License, Integer> {
    private final JDialog progressDialog;

    public LicenseRequestWorker(JDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    protected License doInBackground() {
        return null;
    }

    @Override
    protected void done() {
        // A null dialog is accepted; then there is nothing to close.
        if (progressDialog != null) {
            progressDialog.setVisible(false);
            // Hidden first, then released.
            progressDialog.dispose();
        }
    }
}
