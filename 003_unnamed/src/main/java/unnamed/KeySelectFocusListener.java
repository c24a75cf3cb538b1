package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// selects the whole key text when the field gets the focus, so that typing replaces the hint
class KeySelectFocusListener extends FocusAdapter {
    final KeyEntryDialog owner;

    KeySelectFocusListener(KeyEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Reads the owner's field on every focus gain, so it follows whichever field the dialog
        // holds at that moment.
        this.owner.keyField.selectAll();
    }
}
