package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Keeps two menu items in sync: one always visible, the other always hidden,
 * whenever the menu opens.
 */
class PopupSyncListener implements PopupMenuListener {
    final Constants2 owner;
    private final JMenuItem primaryItem;
    private final JMenuItem secondaryItem;

    PopupSyncListener(Constants2 owner, JMenuItem primaryItem, JMenuItem secondaryItem) {
        this.owner = owner;
        this.primaryItem = primaryItem;
        this.secondaryItem = secondaryItem;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // primary item must always be shown, secondary always hidden
        primaryItem.setVisible(true);
        secondaryItem.setVisible(!primaryItem.isVisible());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        // no action needed when the menu hides
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
        // no action needed if the menu is canceled
    }
}
