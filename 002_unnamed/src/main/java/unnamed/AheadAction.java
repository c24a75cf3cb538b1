package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

// recalculates at once the items of the current document that are not up to date (MainWindow13.recalculateItems, fast;
// GUESS: the toolbar's ahead button, beside FastForwardAction which processes them)
class AheadAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final MainWindow13 owner;

	AheadAction(MainWindow13 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<TreeItem> items = new ArrayList<>();
		// Only the document's solids that are TreeItems are recalculated; other solids are
		// skipped.
		for (BaseSolid solid : SelectionManager.getLastDocument().getCellHolder().getSolids())
			if (solid instanceof TreeItem item)
				items.add(item);
		owner.recalculateItems(items, true, false);
	}
}
