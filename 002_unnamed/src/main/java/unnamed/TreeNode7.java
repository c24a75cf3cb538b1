/*
 * A node of the document tree, holding an optional Document2 item, a parent link and a lazily
 * created child list. The evaluate methods route an expression to the item: an Invoker item first,
 * then a Document3 item's invoker, and otherwise Evaluator. buildTree recursively converts a node
 * and its subtree into TreeNode3 nodes wrapping NodeTransferable content.
 */
package unnamed;

import annotations.Localized;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class TreeNode7 implements TreeElement {
	
	public TreeModel2 getTree() {
		return this.tree;
	}
	
	@Localized
	public Object evaluate(String expression) {
		if (this.item == null) return null;
		if (this.item instanceof Invoker)
			return ((Invoker)(this.item)).invoke(TreeNode7.keys[2], expression.split(""));
		return Evaluator.evaluate(expression, this.item);
	}
	
	@Localized
	public Object evaluateText(String exp) {
		Object result = evaluate(exp);
		
		if (result == null)
			return new String("");
		return result.toString();
	}
	
	@Localized
	public Object evaluateNamed(String expression) {
		if (this.item == null) return null;
		if (this.item instanceof Invoker)
			return ((Invoker)(this.item)).invoke(TreeNode7.keys[5], expression.split(""));
		if (this.item instanceof Document3)
			return ((Document3)(this.item)).getInvoker()
				.invoke(TreeNode7.keys[1], expression.split(""));
		return Evaluator.evaluate(expression, this.item);
	}
	
	@Localized
	public Object evaluateTagged(String expression) {
		if (this.item == null) return null;
		if (this.item instanceof Invoker)
			return ((Invoker)(this.item)).invoke(TreeNode7.keys[4], expression.split(""));
		if (this.item instanceof Document3)
			return ((Document3)(this.item)).getInvoker()
				.invoke(TreeNode7.keys[3], expression.split(""));
		return Evaluator.evaluate(expression, this.item);
	}
	
	public boolean isLeaf() {
		if (this.children == null || this.children.size() <= 0)
			return true;
		return false;
	}
	
	public TreeNode7 getParent() {
		return this.parent;
	}
	public ArrayList<TreeNode7> getChildren() {
		return this.children;
	}
	public void setItem(Document2 item) {
		this.item = item;
	}
	public void setParent(TreeNode7 parent) {
		this.parent = parent;
	}
	
	public Document2 getItem() {
		return this.item;
	}
	public TreeNode7(TreeModel2 tree) {
		this.item = null;
		this.children = null;
		this.parent = null;
		
		this.tree = tree;
	}
	
	/**
	 * The new node shares this node's tree.
	 */
	public void addItem(Document2 item) {
		TreeNode7 node = new TreeNode7(this.tree);
		node.setItem(item);
		addChild(node);
	}
	
	/**
	 * The list is created on first use, and the child's parent link is set to this node.
	 */
	public void addChild(TreeNode7 child) {
		if (this.children == null) {
			this.children = new ArrayList<TreeNode7>();
		}
		this.children.add(child);
		child.setParent(this);
	}

	/**
	 * Direct children are compared by identity first; for a deeper match the direct child whose
	 * subtree holds the item is returned, not the matching node.
	 */
	public TreeNode7 findNode(Document2 item) {
		if (this.children == null) return null;
		
		for (TreeNode7 child: this.children) {
			if (child.getItem() == item) return child;
		}
		for (TreeNode7 child: this.children) {
			if (child.findNode(item) != null)
				return child;
		}
		return null;
	}
	
	/**
	 * Since findNode returns a direct child, its parent is this node; with children [A,B] where
	 * B's child holds x, removeItem(x) detaches B together with its subtree.
	 */
	public void removeItem(Document2 item) {
		if (this.children == null) return;
		
		TreeNode7 node = findNode(item);
		if (node == null) return;
		
		TreeNode7 parent = node.getParent();
		if (parent != null && parent.getChildren() != null) {
			ArrayList<TreeNode7> list = parent.getChildren();
			list.remove(node);
		}
	}
	@Override
	@SneakyThrows
	public TreeNode3 buildTree(boolean simple) {
		TreeNode3 node = new TreeNode3();
		
		NodeTransferable transferable = new NodeTransferable(this);
		node.setContent(transferable);
		
		if (!(this.children == null)) {
			for (TreeElement child: this.children) {
				try {
					TreeNode3 childNode = child.buildTree(false);
					node.addChild(childNode);
				} catch (Exception ex) {
					// A child that fails is logged and skipped, so the built tree lacks that
					// subtree instead of failing as a whole.
					Log.logger.error(TreeNode7.keys[0]);
					Log.logger.error(Log.stackTrace(ex));
				}
			}
		}

		try {
			if (simple)
				node.countNodes();
		} catch (Exception ex) {
			throw ex;
		}
		
		return node;
	}
	private Document2 item = null;
	private TreeModel2 tree;
	private TreeNode7 parent;
	private ArrayList<TreeNode7> children;
	/**
	 * Six entries, read by position in the evaluate methods and in buildTree.
	 */
	private static final String[] keys; static {
		// Decodes the lookup keys from length-prefixed, XOR-masked chunks of two sources.
		String[] tempKeys = new String[6];
		int pointer = 0;
		String rawData = "";
		int rawSize = rawData.length();
		int chunkSize = 39;
		int readPosition = -1;
		int xorBase = 49;
		boolean secondPart = false;
		while (true) {
			readPosition++;
			char[] buffer = rawData.substring(readPosition, readPosition + chunkSize).toCharArray();
			int index = 0;
			do {
				int byteMask;
				// The mask repeats every seven characters and is combined with xorBase before each
				// XOR.
				switch (index % 7) {
				case 0: byteMask = 91; break;
				case 1: byteMask = 123; break;
				case 2: byteMask = 45; break;
				case 3: byteMask = 81; break;
				case 4: byteMask = 17; break;
				case 5: byteMask = 88; break;
				default: byteMask = 20; break;
				}
				buffer[index] ^= xorBase ^ byteMask;
				index++;
			} while (index < buffer.length);
			String parsed = new String(buffer).intern();
			tempKeys[pointer++] = parsed;
			readPosition += chunkSize;
			if (readPosition < rawSize) {
				chunkSize = rawData.charAt(readPosition);
				continue;
			}
			if (secondPart) break;
			secondPart = true;
			rawData = "";
			rawSize = rawData.length();
			chunkSize = 18;
			readPosition = -1;
			xorBase = 16;
		}
		keys = tempKeys;
	}
}
