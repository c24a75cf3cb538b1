/*
 * Each time the popup menu holding the check-box item is about to show, the item gets the action's
 * current selected state, enabled state, text, icon, tooltip and visibility, so the item matches
 * the action whenever the popup is open; hiding and canceling the popup do nothing.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 On popup, syncs one BaseAction with one JCheckBoxMenuItem.
 */
class ActionMenuSync implements PopupMenuListener {

    final BaseAction action;
    private final JCheckBoxMenuItem checkItem;

    ActionMenuSync( BaseAction action,
                    JCheckBoxMenuItem checkItem)
    {
        this.action = action;
        this.checkItem = checkItem;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        checkItem.setSelected(action.isSelected());
        checkItem.setEnabled(action.isEnabled());
        checkItem.setText(action.getText());
        checkItem.setIcon(action.getIcon());
        checkItem.setToolTipText(action.getToolTipText());
        checkItem.setVisible(action.isVisible());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

}
