/*
 * Keeps a check-box menu item in step with a BaseAction by copying the action's state into the
 * item each time the popup menu is about to appear.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class CheckItemPopupListener implements PopupMenuListener
{
    
    final BaseAction source;
    
    private final JCheckBoxMenuItem menuItem;

    CheckItemPopupListener(final BaseAction source, final JCheckBoxMenuItem menuItem)
    {
        this.source = source;
        this.menuItem = menuItem;
    }

    @Override
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
    {
        // Selection, enabled state, text, icon, tooltip and visibility are all re-read on every
        // opening. Closing or cancelling the popup changes nothing, so the item keeps the last
        // copied state until the next opening.
        menuItem.setSelected(this.source.isSelected());
        menuItem.setEnabled(this.source.isEnabled());
        menuItem.setText(this.source.getText());
        menuItem.setIcon(this.source.getIcon());
        menuItem.setToolTipText(this.source.getToolTipText());
        menuItem.setVisible(this.source.isVisible());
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
