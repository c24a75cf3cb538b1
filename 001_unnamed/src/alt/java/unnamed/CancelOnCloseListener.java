/*
 * When the window is closing, sets the owner's option pane value to -1, the value JOptionPane uses
 * for CLOSED_OPTION.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CancelOnCloseListener extends WindowAdapter {
	final OptionHolder owner;

    CancelOnCloseListener(OptionHolder owner) {
    	this.owner = owner;
	}

	@Override
    public void windowClosing(WindowEvent e) {
        this.owner.optionPane.setValue(new Integer(-1));
    }
}
