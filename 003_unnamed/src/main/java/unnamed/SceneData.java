package unnamed;

import java.util.ArrayList;
import java.util.List;

// the scene entries of a project as the scene tree shows them: one row under the root per entry (as EventCollection
// builds the event tree), and the tree table that shows them
public class SceneData extends PageData {
	private final List<Object> entries = new ArrayList<>();
	private ValueTreeNode rootNode;
	private SceneTree table;

	public List<Object> getEntries() {
		return entries;
	}

	/**
	 * Builds a fresh tree on each call and caches it as the root. The root row holds a null value,
	 * with one child row per entry in list order.
	 */
	public ValueTreeNode toTree() {
		ValueTreeNode root = new ValueTreeNode();
		root.addValue(new NodeValue(null));
		for (Object entry : entries) {
			ValueTreeNode row = new ValueTreeNode();
			root.addChild(row);
			row.addValue(new NodeValue(entry));
		}
		rootNode = root;
		return root;
	}

	@Override
	public ValueTreeNode getRootNode() {
		// Built on first use. Later changes to the entries show only after toTree runs again.
		return rootNode != null ? rootNode : toTree();
	}

	public void setTable(SceneTree table) {
		this.table = table;
	}
}
