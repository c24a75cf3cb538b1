package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the third action button of the scene tool bar: refreshes the selected item where it can be refreshed
class ThirdActionListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	ThirdActionListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The host is read from the owner at each click, not at construction.
		owner.host.refreshSelected();
	}
}
