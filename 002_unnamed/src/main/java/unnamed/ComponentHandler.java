package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// When the licence dialog is shown: refreshes it, and with no valid licence asks for one straight away.
class ComponentHandler extends ComponentAdapter
{
    final LicenseActivationDialog dialog;

    ComponentHandler(LicenseActivationDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent event)
    {
        dialog.refresh();
        // Only a licence that exists and is invalid starts the check; with no licence nothing is
        // clicked.
        if (dialog.license != null && !dialog.license.isLicenseValid())
        {
            dialog.checkButton.doClick();
        }
        // Packed after the refresh and the possible check, so the dialog fits whatever they
        // changed.
        dialog.pack();
        // Skipped while no application context exists.
        if (AppContext3.getInstance() != null)
        {
            AppContext3.getInstance().update();
        }
    }
}
