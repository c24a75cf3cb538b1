/*
 * Wraps one AudioContent as a node of a TreeModel, keeping its parent link, a copy-on-write child
 * list and the content's id. The content is resolved lazily by id through EventBus, cached in
 * node, and dropped again by detach, so every text getter goes through getNode and returns the
 * empty constant when nothing resolves. Path methods recurse up the parent chain, while the find
 * methods search depth-first down the children. dispatch maps string keys to these getters, and
 * build turns the subtree into DisplayNode objects: linked changes come first, then plain
 * children, then group children.
 */
package unnamed;

import annotations2.RuntimeOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode
implements Searchable, Evaluator, Lifecycle, Buildable {

	/**
	 * Only the cached content is cleared; nodeId is kept, so the next getNode call looks the
	 * content up again.
	 */
	public void detach(){
		node = null;
	}

	public TreeModel getTree(){
		return tree;
	}

	public List<Change> getNodes(){
		// Reads the field directly rather than calling getNode, so it returns null after detach
		// until something else resolves the content again.
		return node != null ? node.getLinks(TreeModel.LINK_KEY) : null;
	}

	@RuntimeOnly
	public String getName(){
		return getDefaultText();
	}

	@RuntimeOnly
	public String getTitle(){
		AudioContent p = getNode();

		if(p == null) return empty;

		return p.getDescription();
	}

	public String getKey(){
		AudioContent p = getNode();

		if(p == null) return empty;

		return p.getKeyValue();
	}

	public Object getProperty(String code){
		AudioContent p = getNode();

		if(p == null) return null;

		return Lookup.resolve(code, p);
	}

	public Object getPropertyText(String code){
		Object value = getProperty(code);

		// A missing property gives a fresh empty String rather than null, while any other value is
		// converted through toString.
		if(value == null) return new String(empty);

		return value.toString();
	}

	public String getText(){
		return getPlainText();
	}

	public String getDefaultText(){
		return lookupNames[23];
	}

	public String getValue(){
		AudioContent p = getNode();

		String name = empty;
		if(p != null) name = p.getText();

		return name;
	}



	/**
	 * Builds the path from the root down by recursing to the parent first; with no parent the
	 * node's own text is the whole path.
	 */
	public String getPath(){
		AudioContent p = getNode();

		String name = empty;
		if(p != null) name = p.getText();

		if(parent == null) return name;

		String ppath = parent.getPath();

		return ppath + empty + name;
	}

	public String getPathTo(TreeNode inParent){
		AudioContent p = getNode();

		String name = empty;
		if(p != null) name = p.getText();

		// The check against inParent comes before the root check, so the recursion stops at the
		// given ancestor and leaves out anything above it; if that ancestor is never reached it
		// runs on to the root.
		if(this == inParent) return name;

		if(parent == null) return name;

		String ppath = parent.getPathTo(inParent);
		return ppath + empty + name;
	}

	/**
	 * Returns a new list of each node's text from the stopping ancestor (or the root) down to this
	 * node, with this node's text last.
	 */
	public List<String> getPathNodes(TreeNode inParent){
		AudioContent p = getNode();

		String name = empty;
		if(p != null) name = p.getText();

		List<String> paths;

		if(this == inParent || parent == null){
			paths = new ArrayList<>();
			paths.add(name);

		} else {
			List<String> ppath = parent.getPathNodes(inParent);
			paths = new ArrayList<>();
			paths.addAll(ppath);
			paths.add(name);
		}

		ArrayList<String> s = (ArrayList<String>)paths;

		return s;
	}

	public String getParentPath(){
		AudioContent p = getNode();

		String name = empty;
		if(p != null) name = p.getText();

		// Stops once the parent is the tree's root, so the root's own text is never included in
		// the result.
		if(parent == tree.getRoot() || parent == null) return name;

		String ppath = parent.getParentPath();
		return ppath + empty + name;
	}

	public String getPathId(){
		// nodeId is narrowed to int before formatting, and a node with no content gives -1.
		String my = String.valueOf((int) nodeId);

		if(parent == null) return my;

		String ppath = parent.getPathId();
		return ppath + empty + my;

	}



	@Override
	public Object dispatch(String key, String... optional){
		// Keys are tested in this fixed order and the first match wins.
		if(key.equals(lookupNames[0])){
			return empty;
		}

		if(key.equals(lookupNames[26])){
			return getId();
		}

		if(key.equals(lookupNames[18])){
			return getName();
		}

		if(key.equals(lookupNames[5])){
			return getText();
		}

		if(key.equals(lookupNames[3])){
			return getDefaultText();
		}

		if(key.equals(lookupNames[9])){
			return getTitle();
		}

		if(key.equals(lookupNames[4])){
			return getKey();
		}

		if(key.equals(lookupNames[2])){
			return empty;
		}

		if(key.equals(lookupNames[12])){
			return empty;
		}

		if(key.equals(lookupNames[17])){
			return empty;
		}

		if(key.equals(lookupNames[20])){
			return empty;
		}

		if(key.equals(lookupNames[11])){
			return empty;
		}

		if(key.equals(lookupNames[10]) || key.equals(lookupNames[8])){
			// With no optional argument these two keys match no return here and fall through to
			// the later checks, ending at the unmatched-key result.
			if(optional.length > 0) return getProperty(optional[0]);
		}

		if(key.equals(lookupNames[24])){
			return getContent();
		}

		if(key.equals(lookupNames[25])){
			return getPlainText();
		}

		if(key.equals(lookupNames[7])){
			return node.getAlias();
		}

		if(key.equals(lookupNames[14])){
			return getTextFor(optional.length > 0 ? optional[0] : lookupNames[13]);
		}

		if(key.equals(lookupNames[19])){
			return getLocalized(optional.length > 0 ? optional[0] : lookupNames[16]);
		}

		// For an unmatched key a warning is logged and a message built around the key is returned
		// only when DebugUtil.isPackaged() is true; otherwise the result is the empty constant.
		if(DebugUtil.isPackaged()){
			Log.logger.warn(lookupNames[22] + key + lookupNames[15]);
			return lookupNames[21] + key + lookupNames[1];
		}

		return empty;
	}

	public String getTextFor(String langCode){
		AudioContent p = getNode();

		if(p == null) return empty;

		return p.getTextValue(langCode);
	}

	public String getLocalized(String langCode){
		AudioContent p = getNode();

		if(p == null) return empty;

		return p.getLocalizedText(langCode);
	}

	public String getContent(){
		AudioContent p = getNode();

		if(p != null) return p.getContent();

		return empty;
	}

	public String getPlainText(){
		AudioContent p = getNode();

		if(p != null) return p.getText();

		return empty;
	}

	public Object getData(String code){
		AudioContent p = getNode();

		if(p == null) return null;

		// Unlike getProperty, which goes through Lookup.resolve, this reads the raw property map
		// of the content.
		return p.getProperties().getObject(code);
	}

	public String getDataText(String code){
		AudioContent p = getNode();

		if(p == null) return empty;

		return p.getProperties().getString(code);
	}

	public boolean isLeaf(){
		if(children == null || children.size() <= 0) return true;

		return false;
	}

	public long getId(){
		return nodeId;
	}

	public TreeNode getParent(){
		return parent;
	}

	public AppSettings2 getRoot(){
		return tree.getSettings();
	}

	public List<TreeNode> getChildren(){
		return children;
	}


	public void setParent(TreeNode inParent){
		parent = inParent;
	}

	/**
	 * Resolves lazily: the command found for this node supplies a catalog that is searched by
	 * nodeId. A failed lookup leaves node null, so later calls try again.
	 */
	public AudioContent getNode(){
		if(node == null){
			ActionCommand action = EventBus.findCommand(this);

			node = action != null ? action.getCatalog().findById(nodeId) : null;
		}

		return node;
	}



	/**
	 * -1 marks a node built without content; build skips linked changes for such nodes.
	 */
	private long nodeId = -1;
	private AudioContent node = null;
	private TreeModel tree;
	/**
	 * Copy-on-write iteration works on a snapshot, so the loops in build, clearChildren and the
	 * find methods do not fail if the list changes while they run.
	 */
	private final List<TreeNode> children = new CopyOnWriteArrayList<>();

	private TreeNode parent = null;

	public TreeNode(TreeModel inTree, AudioContent visible){
		tree = inTree;
		this.node = visible;
		nodeId = node != null ? node.getId() : -1;
	}

	public void removeChild(TreeNode inChild){
		if(inChild == null){
			return;
		}

		if(children == null){
			return;
		}

		children.remove(inChild);
	}

	public void removeAndDetach(TreeNode inChild){
		removeChild(inChild);
		// Clears the detached child's whole subtree with both flags set, so every descendant is
		// removed from its parent.
		inChild.clearChildren(true, true);
	}

	@Deprecated
	public void clearChildren(boolean inRemoveChildren, boolean inRemoveProjects){
		// With inRemoveChildren set, a child is removed if inRemoveProjects is set, its content is
		// missing, or it is neither folder nor group, and every child is cleared recursively.
		// Otherwise only children whose content has flag 3 are removed and cleared.
		if(CollectionUtils.isEmpty(children)){
			return;
		}

		List<TreeNode> removals = new ArrayList<>();

		for(TreeNode child : children){
			AudioContent item = child.getNode();

			if(inRemoveChildren){
				if(inRemoveProjects || item == null || (!item.isFolder() && !item.isGroup())){
					removals.add(child);
				}
				child.clearChildren(inRemoveChildren, inRemoveProjects);
			} else
			if(item != null && item.hasFlag(3)){
				removals.add(child);
				child.clearChildren(inRemoveChildren, inRemoveProjects);
			}
		}

		// Removals are collected first and applied after the loop, so the decision for each child
		// is made against the unchanged list.
		for(TreeNode ch : removals){
			children.remove(ch);
		}

	}

	public void addChild(TreeNode inChild){
		children.add(inChild);
		inChild.setParent(this);
	}

	public void propagate(Source inSource, boolean inUpdateNodes){
		// The root does not notify for itself: it looks up the node with the source's id and
		// forwards the call, and nothing happens if no such node exists. A non-root node notifies
		// the tree only when inUpdateNodes is true.
		if(this == tree.getRoot() && children != null){
			TreeNode target = tree.findNode(inSource.getNodeId());

			if(target != null && target != this){
				target.propagate(inSource, inUpdateNodes);
			}
		} else {
			if(inUpdateNodes) tree.notifyChange(this, inSource);
		}
	}

	public void insertChild(int inIndex, TreeNode inChild){
		children.add(inIndex, inChild);
		inChild.setParent(this);
	}

	/**
	 * Searches the children depth-first, pre-order, without testing this node itself. For children
	 * A(B, C) and D, looking for C checks A, then B, then C before D is reached.
	 */
	public TreeNode findById(long id){
		if(CollectionUtils.isEmpty(children)){
			return null;
		}

		for(TreeNode node : children){
			if(node.getId() == id){
				return node;
			}

			TreeNode deep = node.findById(id);

			if(deep != null){
				return deep;
			}
		}

		return null;
	}

	/**
	 * Matches by identity of the resolved content, not by id, so calling getNode here may resolve
	 * content for children that have not resolved it yet.
	 */
	public TreeNode findByModel(AudioContent visible){
		if(visible == null){
			return null;
		}

		if(CollectionUtils.isEmpty(children)){
			return null;
		}

		for(TreeNode node : children){
			if(node.getNode() == visible){
				return node;
			}

			TreeNode deep = node.findByModel(visible);

			if(deep != null){
				return deep;
			}
		}
		return null;
	}


	@Override
	public ArrayList<MenuEntry> collectItems(ActionContext ctx){
		return new ArrayList<>();
	}

	@Override
	public DisplayNode build(boolean inFinish){
		DisplayNode result = new DisplayNode();
		result.setData(new TreeNodeData(this));

		AudioContent p = getNode();
		List<Change> links = p != null ? p.getLinks(TreeModel.LINK_KEY) : null;

		// A link or child that throws is logged and left out, so one bad entry does not stop the
		// rest of the tree from being built.
		if(links != null && nodeId != -1){
			for(Change link : links){
				try {
					result.addChild(link.build(false));
				} catch(Exception e){
					Log.logger.error(lookupNames[6]);
					Log.logger.error(Log.getStackTrace(e));
				}
			}
		}

		if(children != null){
			List<TreeNode> plain = new ArrayList<>();
			List<TreeNode> groups = new ArrayList<>();
			List<TreeNode> ordered = new ArrayList<>();

			// groups are built after the other children
			for(TreeNode child : children){
				AudioContent item = child.getNode();

				if(item != null && item.isGroup()){
					groups.add(child);
				} else {
					plain.add(child);
				}
			}

			// For children [group A, B, group C, D] the built order is B, D, A, C, keeping the
			// original order within each part.
			ordered.addAll(plain);
			ordered.addAll(groups);

			for(TreeNode child : ordered){
				try {
					// Children are built with false, so finish runs only once, on the node the
					// outer caller asked to finish.
					result.addChild(child.build(false));
				} catch(Exception e){
					Log.logger.error(lookupNames[27]);
					Log.logger.error(Log.getStackTrace(e));
				}
			}
		}

		if(inFinish){
			result.finish();
		}

		return result;
	}

	@Override
	public boolean accepts(Buildable inOther){
		// Accepts only Source and SourceGroup instances; any other Buildable, including null, is
		// refused.
		if(!(inOther instanceof SourceGroup) && !(inOther instanceof Source)) return false;

		return true;
	}

	private static final String empty = "";

	private static final String[] lookupNames;

	// Decodes the lookup names used by dispatch and logging.
	static {
		String[] decoded = new String[28];
		int count = 0;

		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 13;
		int position = -1;
		int key = 18;
		boolean secondBlock = false;

		// Each pass XORs one chunk with the key combined with a mask cycling over seven positions.
		// The character after the chunk gives the next chunk's length, and once the first block
		// runs out a second block with its own key and starting length is read.
		while(true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;

			do {
				int mix;
				switch(index % 7) {
					case 0:
						mix = 8;
						break;
					case 1:
						mix = 61;
						break;
					case 2:
						mix = 119;
						break;
					case 3:
						mix = 100;
						break;
					case 4:
						mix = 14;
						break;
					case 5:
						mix = 97;
						break;
					default:
						mix = 121;
				}

				chars[index] = (char)(chars[index] ^ (key ^ mix));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();

			if((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}

			if(secondBlock) {
				break;
			}

			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 2;
			position = -1;
			key = 26;
			secondBlock = true;
		}

		lookupNames = decoded;
	}

}
