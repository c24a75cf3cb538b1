/*
 * Listener that shuts down the application held by MainFrame9 when fired, whatever the event
 * holds.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShutdownAction extends BaseActionListener {

    ShutdownAction(MainFrame9 owner, Object target,
                   String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The application comes from a static field, so the same one is shut down whichever frame
        // owns this listener.
        MainFrame9.application.shutdown();
    }

    // The enclosing instance
    final MainFrame9 owner;

}
