package unnamed;

import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

// Activates the licence key the user entered, off the event thread, and shows the licence's answer in its dialog.
public class ActivationTask extends SwingWorker<Boolean, Void>
{
    private final Callable<Boolean> activation;
    private final Callable<String> message;
    private final JLabel statusLabel;
    private final Runnable refresh;

    public ActivationTask(LicenseActivationDialog dialog)
    {
        LicenseInfo license = dialog.license;
        // The key is read when the call runs, on the background thread.
        activation = () -> license.activateWithKey(license.getLicenseKey());
        message = license::getErrorMessage;
        statusLabel = dialog.statusLabel;
        refresh = () -> {
            dialog.checkButton.setEnabled(true);
            dialog.refresh();
        };
    }

    public ActivationTask(LicenseDialog dialog)
    {
        LicenseManager3 license = dialog.licenseManager;
        activation = () -> license.activateLicense(license.getLicenseKey());
        message = license::getStatusMessage;
        statusLabel = dialog.errorLabel;
        refresh = () -> {
            dialog.confirmButton.setEnabled(true);
            dialog.refresh();
        };
    }

    @Override
    protected Boolean doInBackground() throws Exception
    {
        // This runs off the event thread; done() then runs on it.
        return activation.call();
    }

    @Override
    protected void done()
    {
        boolean activated = false;
        String text = "";
        try
        {
            activated = get();
            // The licence's message is asked for only when activation fails; a success clears the
            // label.
            text = activated ? "" : message.call();
        }
        catch (Exception e)
        {
            // A failure or interruption inside the activation arrives here wrapped by get(), and
            // the wrapper's message is shown.
            text = e.getMessage();
        }
        // A null message is shown as empty.
        statusLabel.setText(text == null ? "" : text);
        // The button is enabled again whatever the outcome.
        refresh.run();
    }
}
