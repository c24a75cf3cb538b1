/*
 * Closing the window from its frame records CANCEL as the chooser dialog's result, so a dismissed
 * dialog counts as cancelled.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelWindowListener extends WindowAdapter {
	final ChooserDialog owner;
	
    CancelWindowListener(ChooserDialog owner) {
    	this.owner = owner;
	}

	@Override
    public void windowClosing(WindowEvent e) {
        this.owner.result = ConflictAction.CANCEL;
    }
}
