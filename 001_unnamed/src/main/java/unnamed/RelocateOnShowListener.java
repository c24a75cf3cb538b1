package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Recentres an AboutDialog relative to its parentWindow every time it is shown; hiding it does
 * nothing.
 */
class RelocateOnShowListener extends ComponentAdapter {

    final AboutDialog owner;

    RelocateOnShowListener(AboutDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
        owner.setLocationRelativeTo(this.owner.parentWindow);
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }
}
