/*
 * On a close request, stores Integer -1 as the value of the dialog's option pane, which fires that
 * pane's value property change.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseValueListener extends WindowAdapter {
    final InputDialog2 owner;

    CloseValueListener(InputDialog2 owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        this.owner.optionPane.setValue(new Integer(-1));
    }
}
