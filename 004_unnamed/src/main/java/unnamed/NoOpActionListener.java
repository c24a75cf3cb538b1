/*
 * Accepts action events for its owner frame and does nothing with them; the owner is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
	final MainFrame4 owner;
	
	NoOpActionListener(final MainFrame4 owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
	}
}
