/*
 * Check-box menu item that mirrors a ConditionalEntry: its text and tick are read from the entry
 * at construction and after each toggle, and a toggle is reported to the entry's onChange
 * callback.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

final class CheckableMenuItem extends JCheckBoxMenuItem {
    final ConditionalEntry owner;

    CheckableMenuItem(ConditionalEntry owner) {
        super();
        this.owner = owner;
        refreshState();
    }//<init>

    private void refreshState() {
        setText(owner.getText());
        setSelected(owner.isConditionMet());
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // a single left press toggles the entry; releases are not passed on
        final String SENTINEL_ = ActionMenuEntry.getSentinel();
        if (e.getID() == MouseEvent.MOUSE_PRESSED &&
                e.getClickCount() == 1 && 
                e.getButton() == MouseEvent.BUTTON1) {
            // Inverts the entry's condition, not the tick; with no onChange set, the refresh that
            // follows leaves the tick unchanged.
            boolean newState = !owner.isConditionMet();
            if (owner.onChange != null) {
                owner.onChange.accept(Boolean.valueOf(newState));
            }//fi
            refreshState();
            // A non-null sentinel swallows the press here; otherwise the press falls through to
            // the superclass below.
            if (SENTINEL_ != null)
                return;
        }//fi
        if (e.getID() != MouseEvent.MOUSE_RELEASED) {
            super.processMouseEvent(e);
        }//fi
    }//processMouseEvent

}
