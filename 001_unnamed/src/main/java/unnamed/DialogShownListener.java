/*
 * Listener that, each time the SubDialog is shown, positions it relative to the AppContext4 main
 * window and then refreshes it; hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DialogShownListener extends ComponentAdapter {

    final SubDialog dialog;

    DialogShownListener(SubDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        AppContext4 context = AppContext4.instance();
        dialog.setLocationRelativeTo(context.mainWindow());
        dialog.refresh();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
