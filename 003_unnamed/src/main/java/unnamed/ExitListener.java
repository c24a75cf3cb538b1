/*
 * A close request on the always-on-top frame becomes a call to its controller's exit method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitListener extends WindowAdapter {
    final AlwaysOnTopFrame owner;

    ExitListener(AlwaysOnTopFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.owner.controller.exit();
    }
}
