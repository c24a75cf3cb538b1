package unnamed;

import java.util.ArrayList;
import java.util.List;

// the controller of the column window: the frame it serves, the node factory its rows are made with, the tree of
// values the table shows and the table; the items the window was updated with (GUESS: an updated item joins them) are
// listed, and an update has the table built again from the tree
public class ColumnController implements ServiceClient {
	private final EventBus context;
	private MainFrame10 frame;
	private NodeFactory nodeFactory;
	private final ValueTreeNode root = new ValueTreeNode();
	private ColumnTableView table;
	private final List<Item3> items = new ArrayList<>();

	public ColumnController(EventBus context, MainFrame10 frame) {
		this.context = context;
		this.frame = frame;
	}

	public void setFrame(MainFrame10 frame) {
		this.frame = frame;
	}

	public void setNodeFactory(NodeFactory nodeFactory) {
		this.nodeFactory = nodeFactory;
	}

	public ValueTreeNode getRoot() {
		return root;
	}

	public ColumnTableView getTable() {
		return table;
	}

	public void setTable(ColumnTableView table) {
		this.table = table;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Item3> getItems() {
		return items;
	}

	/**
	 * A null item is never listed, and an item already listed (by equals) is not added twice. The
	 * table reloads even when nothing was added, but never before setTable.
	 */
	public void update(Item3 item) {
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
		if (table != null) {
			table.reload();
		}
	}
}
