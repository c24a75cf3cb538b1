package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusSelectHandler extends FocusAdapter {
    final ServerKeyDialog owner;

    FocusSelectHandler(ServerKeyDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Selecting everything on entry lets typing replace the whole key.
        owner.keyField.selectAll();
    }
}
