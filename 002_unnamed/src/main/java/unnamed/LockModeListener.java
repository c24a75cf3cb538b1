package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

// the lock radio of the scene tool bar: while it is set the view is held where it is (it no longer follows the
// selection; GUESS: the scene has no lock of its own)
class LockModeListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	LockModeListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// only selecting turns auto refresh off; deselecting leaves it as it is. The source must
		// be an AbstractButton, or the cast throws
		if (((AbstractButton) e.getSource()).isSelected())
			owner.host.setAutoRefresh(false);
	}
}
