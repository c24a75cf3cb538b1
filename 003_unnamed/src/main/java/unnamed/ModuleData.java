package unnamed;

import java.util.ArrayList;
import java.util.List;

// the session's modules as a tree: one row for each module under an empty root, as EventCollection does for events
public class ModuleData {
	private final List<Object> modules = new ArrayList<Object>();

	/**
	 * The list is copied, so later changes to it do not show; null gives no rows.
	 */
	public ModuleData(List<?> modules) {
		if (modules != null)
			this.modules.addAll(modules);
	}

	/**
	 * A new tree on every call; getRoot does the same.
	 */
	public ValueTreeNode toTree() {
		ValueTreeNode root = new ValueTreeNode();
		root.addValue(new NodeValue(null));
		for (Object module : modules) {
			ValueTreeNode row = new ValueTreeNode();
			row.addValue(new NodeValue(module));
			root.addChild(row);
		}
		return root;
	}

	public ValueTreeNode getRoot() {
		return toTree();
	}
}
