package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

// When the popup holding the panel goes away, the panel is hidden too (which also drops its key filter).
class PopupCloser implements PopupMenuListener {
    final SettingsPanel3 owner;

    PopupCloser(SettingsPanel3 owner) {
        this.owner = owner;
    }

    /**
     * Only becoming invisible hides the panel; showing and cancelling do nothing here.
     */
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // once the popup is gone hiding the panel no longer touches it
        SwingUtilities.invokeLater(() -> owner.setVisible(false));
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
