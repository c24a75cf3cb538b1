/*
 * A tree node that holds an optional Document2 value, a parent link, a child list and the ItemTree
 * it belongs to. The child list is created by the first addChild, so getChildren returns null
 * until then. The lookup and resolve methods answer key queries from the value: through its
 * Evaluator, through an AudioContent's evaluator, or else through Lookup.resolve. build turns the
 * subtree into nested DataSource objects by recursion, and only the outermost call flushes.
 */
package unnamed;

import annotations2.RuntimeOnly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class ItemNode implements Buildable {

	/**
	 * Owning tree, passed on to each node that addChildValue creates.
	 */
	private ItemTree foo;
	private Document2 value = null;
	private ArrayList<ItemNode> children = null;
	private ItemNode parent = null;
	private static final String[] bar;

	// Decodes the packed string table: the first block with key 93, the second with key 95.
	static {
		String[] strings = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\u0016';
		int index = -1;
		int key = 93;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 101;
						break;
					case 5:
						mask = 35;
						break;
					default:
						mask = 36;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (key == 95) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0016';
			index = -1;
			key = 95;
		}
		bar = strings;
	}


	@RuntimeOnly
	public Object lookup(String key) {
		if (this.value == null) {
			return null;
		}

		// split("") turns the key into one-character strings, so "ab" becomes ["a","b"].
		if (this.value instanceof Evaluator)
			return ((Evaluator) this.value).evaluate(bar[1],
                    key.split(""));

		// Values without an evaluator are resolved with the whole key string.
		return Lookup.resolve(key, this.value);
	}
	
	@RuntimeOnly
	public Object lookupString(String key) {
		Object o = lookup(key);
		if (o == null) {
			// Callers get an empty string instead of null when nothing resolves.
			return new String("");
		}
		return o.toString();
	}


	@RuntimeOnly
	public Object resolveFirst(String path) {
		if (this.value == null) {
			return null;
		}

		// Evaluator is tested before AudioContent, so a value that is both goes through its own
		// evaluate.
		if (this.value instanceof Evaluator)
			return ((Evaluator) this.value).evaluate(bar[0],
                    path.split(""));

		if (this.value instanceof AudioContent)
			return ((AudioContent) this.value).getEvaluator().evaluate(bar[4], path.split(""));

		return Lookup.resolve(path, this.value);
	}

	@RuntimeOnly
	public Object resolveSecond(String path) {
		if (this.value == null) {
			return null;
		}

		if (this.value instanceof Evaluator)
			return ((Evaluator) this.value).evaluate(bar[5], path.split(""));

		if (this.value instanceof AudioContent)
			return ((AudioContent) this.value).getEvaluator().evaluate(bar[2], path.split(""));

		return Lookup.resolve(path, this.value);
	}


	public boolean isLeaf() {
		// A node is a leaf both when it has never had a child and when its list is empty.
		if (getChildren() == null || getChildren().size() <= 0)
			return true;
		
		return false;
	}

	public ItemNode getParent() {
		return parent;
	}
	
	public ItemTree getTree() {
		return foo;
	}
	
	public ArrayList<ItemNode> getChildren() {
		return this.children;
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public ItemNode getChildAt(int index) {
		// Needs at least index+1 children; the list is null before the first add.
		return children.get(index);
	}

	public Enumeration<ItemNode> children() {
		return children == null ? Collections.emptyEnumeration() : Collections.enumeration(children);
	}

	public void add(ItemNode node) {
		addChild(node);
	}
	
	public void setValue(Document2 value) {
		this.value = value;
	}
	
	public void setParent(ItemNode parent) {
		this.parent = parent;
	}
	
	public Document2 getValue() {
		return this.value;
	}

	public ItemNode(ItemTree tree) {
		this.value = null;
		this.children = null;
		this.parent = null;
		this.foo = tree;
	}
	
	public void addChildValue(Document2 value) {
		ItemNode n = new ItemNode(foo);
		n.setValue(value);
		addChild(n);
	}

	/**
	 * The node is appended and re-parented, but it is not taken out of any earlier parent's list.
	 */
	public void addChild(ItemNode node) {
		if (children == null) {
			children = new ArrayList<ItemNode>();
		}
		children.add(node);
		node.setParent(this);
	}

	public ItemNode findNode(Document2 target) {
        if (this.children == null) {
			return null;
		}
		Iterator iterator = this.children.iterator();

		while (iterator.hasNext()) {
            ItemNode n = (ItemNode)iterator.next();

			// Matching is by identity, not by equals.
			if (n.getValue() == target) {
				return n;
			}
		}

		// not a direct child: returns the child whose subtree holds the value
		iterator = this.children.iterator();
		while (iterator.hasNext()) {
			ItemNode n = (ItemNode)iterator.next();
			if (n.findNode(target) != null) {
				return n;
			}
		}
		return null;
	}

	public void removeChildValue(Document2 target) {
		if (this.children == null) {
			return;
		}
		// findNode returns a direct child, so a nested match removes that whole child branch: for
		// root→A→B(x), removeChildValue(x) on root removes A, and B with it.
		ItemNode n = findNode(target);


		if (n != null) {

			ItemNode parent = n.getParent();
			if (parent != null) {
				if (parent.getChildren() != null) {

					parent.getChildren().remove(n);
				}
			}
		}
		
	}
	
	public ModelTransferable getTransferable() {
		return new ModelTransferable(this);
	}

	@Override
	public DataSource build(boolean flush) {
		DataSource result;
		result = new DataSource();
		// This node's model is added before any of its children.
		result.addModel(new ModelTransferable(this));

		if (this.children != null) {
			Iterator iterator = this.children.iterator();
			
			while (iterator.hasNext()) {
			Buildable builder = (Buildable) iterator.next();
			// A failure while building one child is logged and skipped, so its siblings are still
			// added.
			try {
				result.addChild(builder.build(false));
			} catch(Exception exception) {
				Log.logger.error(bar[3]);
				Log.logger.error(Log.format(exception));
			}
			}
		}
		
		// Children are built with false, so only the top call flushes the finished result once.
		if (flush)
            result.flush();
		return result;
	}

}
