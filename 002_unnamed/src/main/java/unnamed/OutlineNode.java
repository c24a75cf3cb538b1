/*
 * Wraps one OutlineItem as a node of a mutable tree, with parent links and a child list created on
 * demand, and builds a TreeNode3 mirror of the subtree. appendChild sets each appended child's
 * parent link, and removeNode uses that link to detach a found node from the parent that actually
 * holds it. Evaluation goes to the row: through invoke when the row is an Invoker, and through
 * Lookup otherwise.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;

public class OutlineNode implements TreeElement
{
	private OutlineModel tree;
	private OutlineItem row;
	
	public OutlineModel getTree() {
		return this.tree;
	}
	

	public OutlineItem getRow()
	{
		return row;
	}
	
	@Localized
	public Object evaluate(String expression) {
		if (this.row == null)
			return null;
		String context = expression;
		if (this.row instanceof Invoker)
		{
			Invoker evallee = (Invoker) this.row;
			
			String delim = "";
			String[] rgs = context.split(delim);
			// The first entry of messages is passed as the invoked name, and the pieces of the
			// expression become the arguments.
			Object evaluated = evallee.invoke(OutlineNode.messages[0], rgs);
			return evaluated;
		}
		else
		{
			return Lookup.evaluate(expression, this.row);
		}	
	}
	@Localized
	public Object evaluateAsString(String expression) {
		Object evaluated = this.evaluate(expression);
		if (evaluated == null)
			return new String("");
		return evaluated.toString();
	}
	public boolean isLeaf()
	{
		// A node whose child list was never created, or is now empty, counts as a leaf.
		if ((this.children != null) && (this.children.size() > 0))
		{
			return false;
		}
		return true;
	}
	public OutlineNode getParent() {
		return parent;
	}




	private ArrayList<OutlineNode> children;
	private OutlineNode parent;

	public ArrayList<OutlineNode> getChildren() {
		return children;
	}
	public void setRow(OutlineItem row1) {
		this.row = row1;
	}
	public void setParent(OutlineNode parent1) {
		this.parent = parent1;
	}
	public OutlineItem getRecord()
	{
		return this.row;
	}
	public OutlineNode(OutlineItem item)
	{
		this.tree = this.tree;
		this.row = item;
		this.children = null;
		this.parent = null;
	}
	public void addChild(OutlineItem item)
	{
		OutlineNode childNode = new OutlineNode(item);
		childNode.setRow(item);
		this.appendChild(childNode);
	}
	public void appendChild(OutlineNode child)
	{
		// The list is created on the first append, so nodes that never had children hold null.
		if (this.children == null)
		{
			this.children = new ArrayList<OutlineNode>();
		}
		this.children.add(child);
		child.setParent(this);
	}
	// Searches direct children first, then recurses into each subtree.
	public OutlineNode findNodeByRow(OutlineItem item)
	{
		boolean modeUnset = OutlineItem.getMode() == 0;
		if (this.children == null)
			return null;
		// Rows are compared by reference, so an equal but distinct OutlineItem is not found, and
		// the node the search starts on is never tested itself.
		for (OutlineNode child : this.children)
		{
			if (child.getRecord() == item)
				return child;
		}
		for (OutlineNode child : this.children)
		{
			OutlineNode found = child.findNodeByRow(item);
			if (found != null)
				return found;
		}
		return null;
		
	}

	public void removeNode(OutlineItem item)
	{
		if (this.children == null)
			return;
		// The search reaches descendants at any depth, so removal goes through the found node's
		// own parent rather than this node's child list.
		OutlineNode child = this.findNodeByRow(item);
		if (child != null)
		{
			OutlineNode parent = child.getParent();
			if ((parent == null) || (parent.getChildren() == null))
				return;
			// Only the first match is removed, and its whole subtree goes with it; the detached
			// node still keeps its parent link.
			parent.getChildren().remove(child);
		}
	}
	@Override
	public TreeNode3 buildTree(boolean recount) {
		
		TreeNode3 result = new TreeNode3();
		boolean modeSet = OutlineItem.computeModeCode() == 0;
		NodeTransferable content = new NodeTransferable(this);
		
		result.setContent(content);
		if (this.children != null)
		{
			for (TreeElement child : this.children)
			{
				try {
					// Children always build without recounting, so countNodes runs at most once,
					// on the node where the call started.
					TreeNode3 node1 = child.buildTree(false);
					result.addChild(node1);
				}
				catch (Exception error) {
					Log.logger.error(OutlineNode.messages[1]);
					Log.logger.error(Log.stackTrace(error));
				}
				
			}
		}
		try {
			// Only a caller that passes true triggers the count, over the finished tree.
			if (recount == true)
				result.countNodes();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}
	private static final String[] messages = new String[] {"".intern(), ("".intern())
			};
}
