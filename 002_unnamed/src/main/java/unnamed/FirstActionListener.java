package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first action button of the scene tool bar: hands the selected item to the controller to be processed
class FirstActionListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	FirstActionListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event itself is unused; this runs on the Swing event thread.
		owner.host.groupSelected();
	}
}
