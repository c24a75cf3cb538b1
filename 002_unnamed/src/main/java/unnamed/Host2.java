package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

// one tab of the item tables (MainWindow13): the items of the cell store that pass its filter, their tree model and
// table, and the items queued from its menu (ItemMenu)
public class Host2 implements SelectionListener2 {
	private final AppContext3 app;
	private final Predicate<TreeItem> filter;
	private final ItemTreeModel treeModel = new ItemTreeModel();
	private final List<TreeItem> actions = new ArrayList<>();
	private CellHolder holder;
	private ItemTreeTable table;

	public Host2(AppContext3 app, MainWindow13 window, Predicate<TreeItem> filter) {
		this.app = app;
		this.filter = filter;
	}

	public AppContext3 getContext() {
		return app;
	}

	public void setCellHolder(CellHolder holder) {
		this.holder = holder;
		// A new holder reloads the rows at once.
		treeModel.setItems(getItems());
	}

	public ItemTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTable(ItemTreeTable table) {
		this.table = table;
	}

	// the items of the cell store that this tab shows
	public List<TreeItem> getItems() {
		List<TreeItem> items = new ArrayList<>();
		// With no holder the answer is an empty list, never null.
		if (holder == null)
			return items;
		for (BaseSolid solid : holder.getSolids())
			if (solid instanceof TreeItem item && (filter == null || filter.test(item)))
				items.add(item);
		return items;
	}

	public void forEach(Consumer<TreeItem> action) {
		getItems().forEach(action);
	}

	// the items sent to the queue from the menu
	public List<TreeItem> getActions() {
		// This is the live list, so callers change the queue through it.
		return actions;
	}

	// shows the item's changed values; the rows are rebuilt when the item comes into or drops out of the tab
	public void refresh(TreeItem item) {
		// An item that still passes and already has a row is updated in place. Anything else
		// rebuilds all rows, which covers items coming in or dropping out.
		if ((filter == null || filter.test(item)) && treeModel.findNode(item) != null)
			treeModel.itemChanged(item);
		else
			treeModel.setItems(getItems());
		// Before a table is set, only the model is updated.
		if (table != null)
			table.repaint();
	}
}
