/*
 * When the dialog window is closing, runs the project dialog's settings export.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShutdownWindowListener extends WindowAdapter {
	final ProjectDialog2 owner;

    ShutdownWindowListener(ProjectDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.owner.exportSettings();
    }
}
