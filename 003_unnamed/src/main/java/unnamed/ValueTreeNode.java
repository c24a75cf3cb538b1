package unnamed;

import java.util.ArrayList;
import java.util.List;

// a node of the value tree that tree tables are filled from: the values of one row and the rows below it
public class ValueTreeNode {

	private final List<NodeValue> values = new ArrayList<>();
	private final List<ValueTreeNode> children = new ArrayList<>();
	/**
	 * Null when built with the no-argument constructor.
	 */
	private final TreeNode2 root;

	public ValueTreeNode() {
		this(null);
	}

	public ValueTreeNode(TreeNode2 root) {
		this.root = root;
	}

	public TreeNode2 getRoot() {
		return root;
	}

	public void addValue(NodeValue value) {
		values.add(value);
	}

	public void addChild(ValueTreeNode child) {
		children.add(child);
	}

	public List<NodeValue> getValues() {
		// Returns the live list, so changes through it alter this node.
		return values;
	}

	public List<ValueTreeNode> getChildren() {
		return children;
	}

	// counts the values of this node and of every node below it
	public int calculate() {
		// A node with 1 value and two leaf children holding 1 value each gives 3. The recursion
		// goes one call deep per level.
		int count = values.size();
		for (ValueTreeNode child : children) {
			count += child.calculate();
		}
		return count;
	}
}
