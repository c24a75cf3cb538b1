/*
 * After the window has closed, marks the shared primary and secondary windows inactive, skipping
 * whichever static reference is null.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShutdownListener extends WindowAdapter {
    final AppWindows owner;

    ShutdownListener(AppWindows owner) { this.owner = owner; }

    @Override
    public void windowClosed(WindowEvent e) {
        if (AppWindows.primary != null) AppWindows.primary.setActive(false);
        if (AppWindows.secondary != null) AppWindows.secondary.setActive(false);
    }
}
