/*
 * When the window is closing, closes the frame's controller, so dismissing the window shuts the
 * controller down.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {
	final IntervalFrame owner;
	
    CloseWindowListener(IntervalFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        this.owner.controller.close();
    }
}
