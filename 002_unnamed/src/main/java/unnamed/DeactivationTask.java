package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

// Deactivates the licence off the event thread and refreshes its dialog afterwards.
public class DeactivationTask extends SwingWorker<Void, Void>
{
    private final Runnable deactivation;
    private final JLabel statusLabel;
    private final Runnable refresh;

    public DeactivationTask(LicenseActivationDialog dialog)
    {
        deactivation = dialog.license::deactivate;
        statusLabel = dialog.statusLabel;
        refresh = () -> {
            dialog.checkButton.setEnabled(true);
            dialog.refresh();
        };
    }

    public DeactivationTask(LicenseDialog dialog)
    {
        deactivation = dialog.licenseManager::deactivateLicense;
        statusLabel = dialog.errorLabel;
        refresh = () -> {
            dialog.confirmButton.setEnabled(true);
            dialog.refresh();
        };
    }

    @Override
    protected Void doInBackground()
    {
        // This runs off the event thread; an exception thrown here reaches done() through get().
        deactivation.run();
        return null;
    }

    @Override
    protected void done()
    {
        try
        {
            get();
            // A space rather than empty text keeps the label's height in the layout.
            statusLabel.setText(" ");
        }
        catch (Exception e)
        {
            // get() wraps the failure in an ExecutionException, whose message is the cause's class
            // name and message.
            statusLabel.setText(e.getMessage());
        }
        // This runs whether or not the deactivation failed, so the button is enabled again either
        // way.
        refresh.run();
    }
}
