package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {
    final TransformPanel owner;

    PopupCloseListener(TransformPanel owner) {
        this.owner = owner;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    /**
     * Only a cancelled popup hides the owner; a normal close leaves it shown.
     */
    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        owner.setVisible(false);
    }
}
