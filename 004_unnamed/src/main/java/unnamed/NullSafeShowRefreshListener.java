/*
 * Registers the ChoiceDialog2 with the AppContext4 singleton each time the dialog is shown, and
 * skips registering when no singleton instance exists yet.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class NullSafeShowRefreshListener extends ComponentAdapter {
    NullSafeShowRefreshListener(final ChoiceDialog2 instance) { this.instance = instance; }
    final ChoiceDialog2 instance;

    @Override
    public void componentShown(final ComponentEvent e) {
        if (AppContext4.getInstance() != null) {
            final ChoiceDialog2 ud = instance;
            AppContext4.getInstance().register(ud);
        }
    }
}
