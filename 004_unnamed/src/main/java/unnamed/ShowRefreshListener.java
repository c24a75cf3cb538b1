/*
 * Registers the ObjectHolder with the AppContext4 singleton each time it is shown, without
 * checking that the singleton exists.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShowRefreshListener extends ComponentAdapter {
    ShowRefreshListener(final ObjectHolder instance) { this.instance = instance; }
    final ObjectHolder instance;

    @Override
    public void componentShown(ComponentEvent event) {
        final ObjectHolder c = instance;
        AppContext4.getInstance().register(c);
    }
}
