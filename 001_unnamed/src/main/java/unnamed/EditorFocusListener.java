package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// stores what was typed into the editor's field when the field loses the focus
class EditorFocusListener extends FocusAdapter {
    final StringValueEditor owner;

    EditorFocusListener(StringValueEditor owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A temporary loss, such as to a popup or another window, keeps the edit pending; only a
        // permanent loss stores it.
        if (!e.isTemporary()) {
            owner.notifyEdited();
        }
    }
}
