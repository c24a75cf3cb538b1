package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// selects the whole key text when the field gets the focus, so that typing replaces the hint
class KeyFieldFocusListener extends FocusAdapter {
    final KeyEntryDialog owner;

    KeyFieldFocusListener(KeyEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.owner.keyField.selectAll();
    }
}
