package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * Represents a node in a tree
 */
public class Node7 {

	private String name = "";
	private boolean complete;

	/**
	 * mutable attributes set
	 */
	@Deprecated
	private SettingsStore props = new SettingsStore();

	private Settings9 attrs = new Settings9();
	protected Node7 parent = null;

	@NonNull
	private final List<Node7> children = new ArrayList<>();

	public Node7 getChild(int position) {
		return children == null ? null : children.get(position);
	}

	/**
	 * Text associated with the Node.
	 */
	private String text = "";
	/**
	 * Alias - display name of a node
	 */
	@Nullable
	private String alias = null;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	// the node's identifier: its name when the name is one, else the nearest ancestor's (as update() tags its pieces)
	public String getKey() {
		if (identifierPattern.matcher(name).matches())
			return name;
		return parent != null ? parent.getKey() : null;
	}

	// set once the node's tree has been read in full
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isComplete() {
		return complete;
	}

	/**
	 * @param props A set of properties to attach to the node
	 */
	public void setProps(SettingsStore props) {
		this.props = props;
	}

	public SettingsStore getProps() {
		return props;
	}

	public Settings9 getAttrs() {
		return attrs;
	}

	/**
	 * Sets an attribute of this node
	 */
	public void setAttr(String key, String value) {
		attrs.put(key, value);
	}

	public void mergeAttrs(Settings9 attrMap) {
		if (attrMap == null)
			return;
		if (attrs == null)
			attrs = new Settings9();
		attrs.putAll(attrMap);
	}

	@NonNull
	public List<Node7> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !CollectionUtil.isEmpty(getChildren());
	}

	public boolean isOnlyChild() {
		if (getChildren() != null && getChildren().size() == 1)
			return true;
		return false;
	}

	public Node7 getParent() {
		return parent;
	}

	public boolean hasParent() {
		if (parent != null)
			return true;
		return false;
	}

	/**
	 * Gets node at root of tree
	 */
	public Node7 getRoot() {
		return parent != null ? parent.getRoot() : this;
	}

	private void setParent(Node7 node) {
		this.parent = node;
	}

	/**
	 * Should remove self from current parent if it has one, and add to new one
	 */
	public void moveTo(@Nullable Node7 parent) {
		if (getParent() != null) {
			getParent().removeChild(this);
		}
		parent.addChild(this);
	}
	/**
	 * Parts of this node.
	 */
	protected List<BaseSolid> pieces;

	public List<BaseSolid> getPieces() {
		return pieces;
	}

	public void setPieces(List<BaseSolid> pieces) {
		this.pieces = pieces;
	}

	private List<Segment> segments = null;

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	public void addChild(Node7 child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChildAt(int index) {
		removeChild(children.get(index));
	}

	public void removeAllChildren() {
		for (Node7 child : new ArrayList<>(children)) {
			removeChild(child);
		}
	}

	public void removeChild(Node7 child) {
		child.setParent(null);
		children.remove(child);
	}

	/**
	 * Return child structure by its name
	 */
	public Node7 findByName(String name, boolean recursive) {
		for (Node7 child : children) {
			if (child.getName().equals(name)) {
				return child;
			} else if (recursive) {
				Node7 childTest = child.findByName(name, true);
				if (childTest != null)
					return childTest;
			}
		}
		return null;
	}

	/**
	 * Return child structure by its id
	 */
	public Node7 findById(String id, boolean recursive) {
		for (Node7 child : children) {
			if (child.getId().equals(id)) {
				return child;
			} else if (recursive) {
				Node7 childTest = child.findById(id, true);
				if (childTest != null)
					return childTest;
			}
		}
		return null;
	}

	/**
	 * Get descendants of current node
	 */
	public List<Node7> getDescendants() {
		List<Node7> descendantNodes = new ArrayList<>();
		descendantNodes.addAll(children);
		for (Node7 child : children) {
			descendantNodes.addAll(child.getDescendants());
		}
		return descendantNodes;
	}

	public void forEachNode(Consumer<Node7> fcn) {
		children.forEach(e -> {
			e.forEachNode(fcn);
		});
		fcn.accept(this);
	}

	public String buildPath(String pathSepar) {
		if (parent == null) {
			return getName();
		} else {
			return parent.buildPath(pathSepar) + pathSepar + getName();
		}
	}

	public String getPath() {
		return buildPath("");
	}

	public String getQualifiedName() {
		return buildPath("");
	}

	public int countNodes() {
		int count = 1;
		for (Node7 child : children)
			count += child.countNodes();
		return count;
	}

	public List<String> getAncestorNames() {
		List<String> names = new ArrayList<>();
		for (Node7 n = this; n.getParent() != null; n = n.getParent())
			names.add(n.getName());
		Collections.reverse(names);
		return names;
	}

	/**
	 * Update path and ancestor properties of this node, its pieces and its segments.
	 * 
	 * @param recurse whether all descendants are updated too
	 */
	public void update(boolean recurse) {
		updateRecursive(recurse, null, null);
	}

	// the import task's name for the same update
	public void applyStyles(boolean propagate) {
		update(propagate);
	}

	private void updateRecursive(boolean recurse, String path, String ancId) {
		if (props == null)
			setProps(new SettingsStore());

		if (path == null)
			path = getPath().replaceAll("", "");
		else
			path = path + getName().replace("", "");

		props.put(strings[2], path);

		List<BaseSolid> pieces = props.getList(strings[4], BaseSolid.class);
		if (identifierPattern.matcher(name).matches()) {
			ancId = name;
		}
		props.put(strings[5], ancId);

		if (pieces != null) {
			for (BaseSolid piece : pieces) {
				piece.setProperty(strings[19], path, false);

				if (identifierPattern.matcher(piece.getName()).matches()) {
					piece.setProperty(strings[17], piece.getName(), false);
				} else if (ancId != null)
					piece.setProperty(strings[17], ancId, false);
			}
		}

		// tag all segments
		if (getSegments() != null) {
			for (Segment seg : getSegments()) {
				seg.properties.put(strings[19], path);

				if (identifierPattern.matcher(seg.getText()).matches()) {
					seg.properties.put(strings[17], seg.getText());
				} else if (ancId != null)
					seg.properties.put(strings[17], ancId);
			}
		}

		// when deep, do same to all children
		if (recurse) {
			String childPath = path + "";
			for (Node7 child : getChildren()) {
				child.updateRecursive(true, childPath, ancId);
			}
		}
	}

	public List<Segment> getAllSegments() {
		List<Segment> allSegments = new ArrayList<>();
		List<Segment> segments = getSegments();
		if (segments != null)
			allSegments.addAll(segments);
		for (Node7 child : children) {
			allSegments.addAll(child.getAllSegments());
		}
		return allSegments;
	}

	public boolean hasSegments() {
		return getSegments() != null && !getSegments().isEmpty();
	}

	public List<Node7> getNodes(boolean includeSelf) {
		List<Node7> nodes = new ArrayList<>();
		if (includeSelf)
			nodes.add(this);
		for (Node7 child : children) {
			nodes.addAll(child.getNodes(true));
		}
		return nodes;
	}

	public void reset() {
		setSegments(getAllSegments());
		children.clear();
	}

	public void dump() {
		System.out.println(
				strings[8] + attrs.getOrEmpty(strings[15]) + strings[0] + (getName() == null ? "" : getName()) + strings[11]
						+ (getChildren() == null ? 0 : getChildren().size())
						+ strings[13]
						+ attrs.keySet().size() + strings[9]
						+ attrsToString());

		// recurse
		if (getChildren() == null)
			return;
		for (Node7 child : getChildren()) {
			if (child != null)
				child.dump();
			else
				Log.logger.error(strings[1]);
		}
	}

	public String attrsToString() {
		StringBuilder strAttrs = new StringBuilder();
		for (Map.Entry<String, String> attr : attrs.entrySet()) {
			String attrKey = attr.getKey();
			String attrVal = attr.getValue() == null ? strings[14] : attr.getValue();
			strAttrs.append(strings[10] + attrKey + strings[3] + attrVal);
		}
		return strAttrs.toString();
	}

	@Override
	public String toString() {
		return strings[12] + getName() + strings[16] + children.size();
	}

	public static Pattern identifierPattern;

	@NonNull
	public String getAttr(String key) {
		return attrs != null ? attrs.getOrEmpty(key) : "";
	}

	public String getId() {
		return getAttr(strings[18]);
	}

	public String getType() {
		return getAttr(strings[7]);
	}

	private static final String[] strings;

	// decodes the string table of this class
	static {
		String[] decoded = new String[20];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0003';
		int position = -1;
		int key = 77;
		boolean lastBlob = false;
		while (true) {
			position++;
			char[] chars = blob.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 93; break;
					case 1: mask = 118; break;
					case 2: mask = 22; break;
					case 3: mask = 91; break;
					case 4: mask = 13; break;
					case 5: mask = 51; break;
					default: mask = 102; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < blobLength) {
				partLength = blob.charAt(position);
				continue;
			}
			if (lastBlob)
				break;
			blob = "";
			blobLength = "".length();
			partLength = '\u0004';
			position = -1;
			key = 52;
			lastBlob = true;
		}
		strings = decoded;
		identifierPattern = Pattern.compile(strings[6]);
	}
}
