package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the first button of an explorer's tool bar: builds the panel's listing anew (its twins' first buttons, 002 TreeTableView's
// RefreshAction and 003 ViewToolBar's, refresh the view; GUESS for this one)
class ShowOptionsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final ExplorerPanel owner;

	ShowOptionsAction(ExplorerPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Swing calls this on the event thread, so refresh runs there as well.
		owner.refresh();
	}
}
