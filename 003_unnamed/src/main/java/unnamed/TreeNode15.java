package unnamed;

import annotations.Internal;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode15 implements Availability {

	@Internal
	public Object lookup(String name) {

		if (this.item == null)
			return null;

		if (this.item instanceof Evaluator) {

			Evaluator base = (Evaluator) this.item;

			return base.evaluate(strings[0], name.split(""));

		} else
			return (Resolver.resolve(name, this.item));

	}

	@Internal
	public Object lookupString(String name) {

		Object r = this.lookup(name);

		if (r == null)
			return new String("");

		return r.toString();

	}

	// Item stored in this node
	private Item5 item = null;

	// Containing object
	private DocumentTree2 owner;

	// Parent node
	private TreeNode15 parent;

	// Items
	private ArrayList<TreeNode15> children = null;

	public DocumentTree2 getTree() {
		return owner;
	}

	public boolean isLeaf() {

		if (children == null || children.size() <= 0)
			return true;
		return false;
	}

	public TreeNode15 getParent() {
		return parent;
	}

	public ArrayList<TreeNode15> getChildren() {
		return children;
	}

	public void setItem(Item5 item) {
		this.item = item;
	}

	public void setParent(TreeNode15 parent) {
		this.parent = parent;
	}

	public Item5 getItem() {
		return item;
	}

	public TreeNode15(DocumentTree2 owner) {
		this.parent = null;
		this.owner = owner;
	}

	public void addChildItem(Item5 item) {

		TreeNode15 node = new TreeNode15(this.owner);
		node.setItem(item);

		this.addChild(node);

	}

	public void addChild(TreeNode15 child) {

		if (children == null)
			children = new ArrayList<TreeNode15>();
		children.add(child);
		child.setParent(this);
	}

	public TreeNode15 findNode(Item5 item) {

		if (children == null)
			return null;

		Iterator i = children.iterator();

		while (i.hasNext()) {
			TreeNode15 d = (TreeNode15) i.next();
			if (d.getItem() == item) {
				return d;
			}
		}
		Iterator i2 = children.iterator();

		while (i2.hasNext()) {
			TreeNode15 d = (TreeNode15) i2.next();

			if (d.findNode(item) != null) {
				return d;
			}
		}

		return null;

	}

	public void removeNode(Item5 item) {

		if (children == null)
			return;

		TreeNode15 x = findNode(item);

		if (x != null) {
			TreeNode15 parent = x.getParent();
			if (parent != null && parent.getChildren() != null) {
				parent.getChildren().remove(x);
			}
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public ValueTreeNode export(boolean observed) {

		@SuppressWarnings("rawtypes")
		ValueTreeNode self_node = new ValueTreeNode();
		NodeValue self = new NodeValue(this);

		self_node.addValue(self);

		if (children != null) {

			Iterator<TreeNode15> i = children.iterator();

			while (i.hasNext()) {
				Availability child = (Availability) i.next();

				try {
					self_node.addChild(child.export(false));

				} catch (Exception ee) {
					Log.logger.error(strings[1]);
					Log.logger.error(Log.stackTrace(ee));
				}

			}

		}
		try {

			if (observed)
				self_node.calculate();

		} catch (Exception ee) {
			throw TreeNode15.<RuntimeException>sneakyThrow(ee);
		}

		return self_node;

	}

	// Rethrows a checked exception without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static final String[] strings;
	// Decodes the lookup and log strings
	static {
		int size = "".length();
		String[] stringTable = new String[2];
		
		String table = "";
		
		final int key = 68;
		int l = -1;
		
		int i=0;
		
		int x = 12;
		
		for(;;)
		{
			
			l++;
			String g = table.substring(l, l+x);
			char[] d = g.toCharArray();
			char r,mask;
			int k=0;
			
			while(k < d.length)
			{
				r=d[k];
				switch(k%7)
				{case 0:mask=(char)(59);break;
				case 1:mask=(char)(93);break;
				case 2:mask=(char)(45);break;
				case 3:mask=(char)(73);break;
				case 4:mask=(char)(2);break;
				case 5:mask=(char)(95);break;
				default:mask=(char)(66);
				}
				d[k]=(char)(r^(key^mask));
				k++;
			}
			g  = new String(d).intern();
			stringTable[i++]=g;
			l+=x;
			if(l>=size)
				break;
			
			x=table.charAt(l);
			
			
		}
		strings=stringTable;

	}

}
