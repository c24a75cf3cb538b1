package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Forces one menu item visible when the popup opens, and ensures the other is hidden.
 */
class PopupVisibilityListener implements PopupMenuListener {
    final Constants2 owner;
    private final JMenuItem primaryItem;
    private final JMenuItem secondaryItem;

    PopupVisibilityListener(Constants2 owner, JMenuItem primaryItem, JMenuItem secondaryItem) {
        this.owner = owner;
        this.primaryItem = primaryItem;
        this.secondaryItem = secondaryItem;
    }
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        // show primary, hide secondary
        primaryItem.setVisible(true);
        secondaryItem.setVisible(!primaryItem.isVisible());
    }
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        // intentionally left blank
    }
    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {
        // intentionally left blank
    }
}
