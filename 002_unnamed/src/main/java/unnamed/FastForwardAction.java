package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

// processes at once every item of the cell store that is not up to date (MainWindow13.prepareItems, fast)
class FastForwardAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final MainWindow13 owner;
	final CellHolder holder;

	FastForwardAction(MainWindow13 owner, String name, CellHolder holder) {
		super(name);
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<TreeItem> items = new ArrayList<>();
		// Only solids that are TreeItems are passed and other solids in the store are left out; an
		// empty list is still handed over.
		for (BaseSolid solid : holder.getSolids())
			if (solid instanceof TreeItem item)
				items.add(item);
		owner.prepareItems(items, true, false);
	}
}
