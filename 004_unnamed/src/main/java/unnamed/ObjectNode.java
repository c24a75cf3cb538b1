/*
 * Holds one Document2 in a tree that an ObjectTree3 owns, and links it to its parent node and to a
 * list of child nodes. The lookup methods pick how to answer by the type of the stored object. An
 * ArrayEvaluator or AnchorLink is handed an entry of the static strings table and the key split
 * into single characters. Any other object goes to AttributeResolver. buildTreeNode turns the
 * subtree into TreeNode3 objects, and finish runs only on the top node.
 */
package unnamed;

import annotations.Bindable;

import java.util.ArrayList;

import lombok.SneakyThrows;

public class ObjectNode implements TreeElement
{
	/**
	 * Null on the root node that ObjectTree3.buildTree creates, and each lookup then returns null.
	 */
	private Document2 userObject;

	private ObjectTree3 owner;

	private ObjectNode parent;

	/**
	 * Stays null until the first addChild call, so code that reads it must allow for null.
	 */
	private ArrayList<ObjectNode> children;

	public ObjectTree3 getOwner() {
		return this.owner;
	}

	/**
	 * A null stored object gives null; for example, "ab" reaches an ArrayEvaluator as {"a","b"}.
	 */
	@Bindable
	public Object lookupValue(String s) {
		if(this.userObject == null) {
			return null;
		}
		if((this.userObject instanceof ArrayEvaluator)) {
			return ((ArrayEvaluator)this.userObject).evaluate(strings[4],s.split(""));
		}
		return AttributeResolver.resolve(s, this.userObject);
	}

	/**
	 * Turns a null lookup into an empty string, so callers never get null here.
	 */
	@Bindable
	public Object lookupString(String s) {
		Object obj = lookupValue(s);
		if(obj == null) {
			return new String("");
		}
		return obj.toString();
	}

	/**
	 * ArrayEvaluator is tested before AnchorLink, so an object that is both takes the first
	 * branch.
	 */
	@Bindable
	public Object lookupAttribute(String key) {
		if(this.userObject == null) {
			return null;
		}
		if((this.userObject instanceof ArrayEvaluator)) {
			return ((ArrayEvaluator)this.userObject).evaluate(strings[2], key.split(""));
		}
		if( (this.userObject instanceof AnchorLink)) {
			return ((AnchorLink)this.userObject).getEvaluator().evaluate(strings[1], key.split(""));
		}
		return AttributeResolver.resolve(key, this.userObject);
	}

	@Bindable
	public Object lookupProperty(String key) {
		if(this.userObject == null) {
			return null;
		}
		if(( this.userObject instanceof ArrayEvaluator)) {
			return ((ArrayEvaluator)this.userObject).evaluate(strings[5], key.split(""));
		}
		if((this.userObject instanceof AnchorLink)) {
			return ((AnchorLink)this.userObject).getEvaluator().evaluate(strings[0], key.split(""));
		}
		return AttributeResolver.resolve(key, this.userObject);
	}

	/**
	 * Counts both a null list and an empty list as a leaf.
	 */
	public boolean isLeaf()
	{
		return (this.children == null) || (this.children.size() <= 0);
	}

	public ObjectNode getParent() {
		return this.parent;
	}

	public ArrayList<ObjectNode> getChildren() {
		return this.children;
	}

	public void setUserObject(Document2 userObject) {
		this.userObject = userObject;
	}

	public void setParent(ObjectNode parent) {
		this.parent = parent;
	}

	public Document2 getUserObject() {
		return this.userObject;
	}

	public ObjectNode(ObjectTree3 owner)
	{
		this.userObject = null;

		this.children = null;

		this.parent = null;

		this.owner = owner;
	}

	public void addUserObject(Document2 userObject) {
		ObjectNode newNode = new ObjectNode(this.owner);
		newNode.setUserObject(userObject);
		addChild(newNode);
	}

	/**
	 * Creates the list on first use and sets the back link to this node; the same node added twice
	 * is listed twice.
	 */
	public void addChild(ObjectNode newNode) {
		if(this.children == null)
			this.children = new ArrayList();
		this.children.add(newNode);
		newNode.setParent(this);
	}

	/**
	 * Compares by identity and checks all direct children before searching any deeper, so a
	 * shallow match wins; this node itself is never compared.
	 */
	public ObjectNode findChild(Document2 userObject) {
		if(this.children == null) {
			return null;
		}
		for(ObjectNode child : this.children)
		{
			if(child.getUserObject() == userObject) {
				return child;
			}
		}
		for(ObjectNode child : this.children)
		{
			ObjectNode node = child.findChild(userObject);
			if(node != null) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Unlinks the first match from its own parent's list, and that node's whole subtree goes with
	 * it.
	 */
	public void removeUserObject(Document2 userObject) { if(this.children == null) {
		return;
	}
		ObjectNode node = findChild(userObject);
		if(node != null) {
			ObjectNode node2 = node.getParent();
			if((node2 != null) && (node2.getChildren() != null))
			{
				node2.getChildren().remove(node);
			}
		}
	}

	/**
	 * Each child is built with finished false, so finish runs once, on the node where the call
	 * started.
	 */
	@Override
	@SneakyThrows
	public TreeNode3 buildTreeNode(boolean finished)
	{
		TreeNode3 node = new TreeNode3();
		node.setData(new DataSourceTransferable(this));
		if(this.children != null) {
			for(TreeElement child : this.children)
			{
				try
				{
					TreeNode3 node2 = child.buildTreeNode(false);
					node.addChild(node2);
				}
				catch(Exception ex)
				{
					Log.logger.error(strings[3]);
					Log.logger.error(Log.stackTrace(ex));
				}
			}
		}
		try
		{
			if(finished)
				node.finish();
		}
		catch(Exception ex)
		{
			throw ex;
		}
		return node;
	}
	/**
	 * Six entries are filled in the static block below and read by the lookups and the error log.
	 */
	private static final String[] strings;
	static
	{
		String[] keys = new String[6];
		int count = 0;
		// Two encoded blobs; each is a run of chunks, the first of a fixed length and every
		// later one preceded by a char holding its length. Each chunk is XOR-decoded with its blob's key.
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = '\u0012';
		int xorKey = 105;
		int pos = -1;
		boolean lastBlob = false;
		while(true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			for(int k = 0; k < chars.length; k++)
			{
				int mask;
				switch(k % 7)
				{
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 61;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 77;
						break;
				}
				// With key 105 and mask 4 at position 0, each char is XORed with 109; the masks
				// repeat every seven chars.
				chars[k] = (char)(chars[k] ^ (xorKey ^ mask));
			}
			keys[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < blobLength)
			{
				// The char after a chunk gives the length of the next chunk.
				chunkLength = blob.charAt(pos);
				continue;
			}
			if(lastBlob)
				break;
			// switch to the second blob
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\f';
			xorKey = 66;
			pos = -1;
		}
		strings = keys;
	}
}
