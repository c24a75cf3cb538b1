package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Steps the docked viewers one place back in their view history when the history button is pressed
 */
class HistoryListener extends BaseActionListener {
    HistoryListener(MainToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        // This is assigned after super, so the owner is still null while the superclass
        // constructor runs.
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (ViewerDockable dockable : EditActions.getDockables()) {
            // Every docked viewer steps back, not only one. Viewers without a path target are
            // skipped.
            ComponentHost host = dockable.getPathTarget();
            if (host != null) {
                host.moveHistory(-1);
            }
        }
    }

    // The enclosing instance
    final MainToolBar owner;
}
