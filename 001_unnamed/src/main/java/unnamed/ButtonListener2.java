package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the progress window's button closes the window; its main loop then ends
class ButtonListener2 implements ActionListener {
	final ProgressWindow owner;

	ButtonListener2(ProgressWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// With no frame, the press does nothing.
		if (owner.frame != null)
			owner.frame.dispose();
	}
}
