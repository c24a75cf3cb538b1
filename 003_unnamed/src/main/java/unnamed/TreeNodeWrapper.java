package unnamed;

import java.util.ArrayList;
import java.util.List;

// one entry of a widget model's tree: the selection it stands for and its child entries
public class TreeNodeWrapper {

	/**
	 * Stays null until setNode, and fill passes it to NodeValue as it is.
	 */
	private MultiSelection node;
	private final List<TreeNodeWrapper> children = new ArrayList<TreeNodeWrapper>();

	// the model that owns the tree builds its entries
	public TreeNodeWrapper(WidgetModel model) {
	}

	public void setNode(MultiSelection node) {
		this.node = node;
	}

	public void addChild(TreeNodeWrapper child) {
		children.add(child);
	}

	// adds one document node for each child entry below target, and their children below those
	public void fill(ValueTreeNode target) {
		// The receiver's own node gets no document node. Only the entries below it do,
		// depth-first.
		for (TreeNodeWrapper child : children) {
			ValueTreeNode childNode = new ValueTreeNode();
			target.addChild(childNode);
			childNode.addValue(new NodeValue(child.node));
			child.fill(childNode);
		}
	}
}
