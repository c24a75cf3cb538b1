/*
 * Sets the visibility of a show/hide pair of menu items each time the popup is about to appear.
 * Closing or cancelling the popup leaves both items as they are.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class ShowHideMenuListener implements PopupMenuListener
    {
        final TableContext owner;
        private final JMenuItem showItem;
        private final JMenuItem hideItem;

        ShowHideMenuListener(final TableContext owner, final JMenuItem showItem, final JMenuItem hideItem)
        {
            this.owner = owner;
            this.showItem = showItem;
            this.hideItem = hideItem;
        }

        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
        {
            this.showItem.setVisible(true);
            // The hide item's visibility is the inverse of the show item's. Because the show item
            // was made visible just above, the hide item ends up hidden on every opening.
            this.hideItem.setVisible(!this.showItem.isVisible());
        }

        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
        {

        }

        @Override
        public void popupMenuCanceled(final PopupMenuEvent e)
        {

        }
    }
