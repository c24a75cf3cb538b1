package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
	
	final OptionsPanel panel;

	DialogCancelListener(OptionsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.setVisible(false);
	}

}
