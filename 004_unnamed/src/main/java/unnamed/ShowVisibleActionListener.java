package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowVisibleActionListener implements ActionListener {
	final OptionsPanel owner;
	
	ShowVisibleActionListener(final OptionsPanel owner) {
		this.owner = owner;
	}
	
	@Override
    public void actionPerformed(final ActionEvent actionEvent) {
		this.owner.nestedPanel.setVisible(true);
	}
}
