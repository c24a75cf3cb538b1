package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseValueListener extends WindowAdapter {
    final Owner owner;

    CloseValueListener(Owner owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.optionPane.setValue(new Integer(-1));
    }
}
