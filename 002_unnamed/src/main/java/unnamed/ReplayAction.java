package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

// processes every item of the current document again (MainWindow13.prepareAll; GUESS: the toolbar's replay button)
class ReplayAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final MainWindow13 owner;

	ReplayAction(MainWindow13 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only solids that are TreeItems are replayed. With none, prepareAll gets an empty list.
		List<TreeItem> items = new ArrayList<>();
		for (BaseSolid solid : SelectionManager.getCurrentDocument().getCellHolder().getSolids())
			if (solid instanceof TreeItem item)
				items.add(item);
		owner.prepareAll(items);
	}
}
