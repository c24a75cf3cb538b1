package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Centers the dialog on the main frame and refreshes it whenever it is shown.
 */
class DialogShownAdapter extends ComponentAdapter {
    final ListOwner dialog;

    DialogShownAdapter(ListOwner dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        AppContext5 appContext5 = AppContext5.getInstance();

        dialog.setLocationRelativeTo(appContext5.getMainFrame());
        dialog.refresh();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
