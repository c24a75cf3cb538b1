package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {
	final OptionsPanel owner;
	
	NoOpActionListener(final OptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
	}
}
