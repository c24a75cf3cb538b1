package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/** A node in a tree of named elements, each holding style properties, attributes and child nodes. */
public class Element2 {
	
	/** The name of this node. */
	private String name = ""; 
	
	/** Key-value attributes of this node. */
	@Deprecated
	private Settings2 attributes = new Settings2();

	private Style2 style = new Style2();
	
	/** A link to this element's parent, which is set automatically when the node
	 * is added as the child of another.
	 */
	protected Element2 parent = null;
	
	private String label = "";

	/** The title of this node, null when unset. */
	@Nullable
	private String title = null;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	/* --- TITLE ---*/
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	
	/* --- ATTRIBUTES ---*/

	public void setAttributes(Settings2 newData) {
		this.attributes = newData;
	}

	public Settings2 getAttributes() {
		return attributes;
	}

	/* --- STYLED ---*/

	public Style2 getStyle() {
		return style;
	}

	public void setStyleProperty(String key, String value) {
		this.style.put(key, value);
	}	

	/** Merges the given style properties into this one. */
	public void mergeStyle(Style2 newProps) {
		if (newProps == null) {
			return;
		}
		if (this.style == null) {
			this.style = new Style2();
		}
		this.style.putAll(newProps);
	}

	/* --- HIEARCHY ---*/
	
	/** List of children. To add or remove children, use the methods of this class. */
	@NotNull
	private final List<Element2> children = new ArrayList<>();
	
	@NotNull
	public List<Element2> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return CollectionUtil.isEmpty(getChildren()) == false;
	}

	public boolean hasSingleChild() {
		if(getChildren() == null){
			return false;
		} else if((getChildren()).size() != 1){
			return false;
		}
		return true;
	}
	
	public Element2 getParent() {
		return parent;
	}

	public boolean hasParent() {
		if(parent == null){
			return false;
		}
		return true;
	}

	public Element2 getRoot() {
		return parent != null? parent.getRoot() : this;
	}
	
	private void setParent(Element2 parent) {
		this.parent = parent;
	}
	
	public void moveTo( @Nullable final Element2 parent) {
		if(this.getParent() != null){
			this.getParent().removeChild(this);
		}
		parent.addChild(this);
	}
	
	protected List<Item3> rules;

	public List<Item3> getRules() {
		return rules;
	}

	public void setRules(List<Item3> rules) {
		this.rules = rules;
	}
	
	/* --- BOXES --- */

	private List<Block> boxes = null;

	/* --- GENERAL --- */

	/**
	 * Adds as node as a direct child to this node. The child's {@link #parent} is set.
	 * @param child Child to be added.
	 */
	
	public void addChild(Element2 child) {
		children.add(child);
		child.setParent(this);
	}
	
	public void removeChildAt(int index) {
		removeChild(children.get(index));
	}
	
	public void removeAllChildren() {
		// Iterate over a copy, since removeChild modifies the list.
		for(Iterator<Element2> iterator = new ArrayList<>(children).iterator(); iterator.hasNext();) {
			removeChild(iterator.next());
		}
	}
	
	public void removeChild(Element2 c) {
		c.setParent(null);
		children.remove(c);
	}	

	/** Finds the first child with the given name, searching deeper when recursive is set.
	 * @return The matching node, or null. */
	public Element2 findChildByName(String name, boolean recursive) {
		for (Iterator<Element2> iterator = children.iterator(); iterator.hasNext();) {
			Element2 current = iterator.next();
			if (current.getName().equals(name)) {
				return current;
			} 
			if(!recursive){
				continue;
			}
			Element2 found = current.findChildByName(name, true);
			if (found != null) {
				return found;
			}
		}
		return null;
	}	

	/** Finds the first child with the given tag value in its style, searching deeper when recursive is set.
	 * @return The matching node, or null. */
	public Element2 findChildByTag(String tagName, boolean recursive) {
		for (Iterator<Element2> iterator = children.iterator(); iterator.hasNext();) {
			Element2 current = iterator.next();
			if (current.getTagName().equals(tagName)) {
				return current;
			} 
			if(!recursive){
				continue;
			}
			Element2 found = current.findChildByTag(tagName, true);
			if (found != null) {
				return found;
			}
		}
		return null;
	}	
	
	/** Creates a list excluding itself. */
	public List<Element2> getDescendants() {
		List<Element2> descendants = new ArrayList<>();
		descendants.addAll(children);
		for(Iterator<Element2> descIt = children.iterator(); descIt.hasNext();) {
			Element2 elem = descIt.next();
			descendants.addAll(elem.getDescendants());
		}
		return descendants;
	}
	
	/**
	 * Applies the operation to every node of the subtree, children before their parent.
	 * @param operation Performed on each node
	 */
	public void forEachNode(Consumer<Element2> operation) {
		children.forEach((Element2 node) -> node.forEachNode(operation));
		operation.accept(this);
	}

	/** Joins the names from the root down to this node with the given separator. */
	public String buildPath(String separator) {
		if (parent == null) {
			return getName();
		}
		return parent.buildPath(separator) + separator + getName();
	}
	
	/** Path of the element names from the root down to this node. */
	public String getPath() {
		return buildPath("");
	}

	public String getFullPath() {
		return buildPath("");
	}

	// the id a document finds the element's node by: its path of names from the root (GUESS)
	public String getElementId() {
		return getPath();
	}

	/**
	 * Returns the names of this node and its ancestors below the root, in order
	 * from the top down to this node.
	 * @return The names of the predecessors and this node.
	 */
	public List<String> getNamePath() {
		List<String> path = new ArrayList<String>();
		for (Element2 parent = this; parent.getParent() != null; parent = parent
				.getParent()) {
			path.add(parent.getName());
		}
		Collections.reverse(path);
		return path;
	}	

	/** Updates the attributes of this element, its animations and its boxes with the
	 * current path and root name.
	 * */
	public void refresh(boolean includeChildren) {
		refreshNode(includeChildren, null, null);
	}


	private void refreshNode(boolean includeChildren, String bonePath,	String rootName) {
		if (this.attributes == null) {
			this.setAttributes(new Settings2());
		}
		bonePath = (bonePath == null)? this.getPath().replaceAll("", "") : bonePath + this.getName().replace("", "");
		attributes.put(strings[12], bonePath);
			
		List<Block> tempBoxes = this.getBoxes();
		
		// Animations.
		List<Item3> tempAnimations = this.attributes.getList(strings[6], Item3.class);

		// Root name.
		if(pattern.matcher(name).matches()){
			rootName = name;		
		}	
		this.attributes.put(strings[4], rootName);
		
		// for each animation
		if (tempAnimations != null) {
			for (Iterator<Item3> aniIt = tempAnimations.iterator(); aniIt.hasNext();) {
				Item3 ani = aniIt.next();
				ani.put(strings[15], bonePath, false);
				// Change root name
				if(pattern.matcher(ani.getValue()).matches()) {
					ani.put(strings[11], ani.getValue(), false);
					continue;
				} 
				if(rootName != null) {
					ani.put(strings[11], rootName, false);
				}
			}
		}
	
		// for each block
		if (tempBoxes != null) {
			for (Iterator<Block> boxIt = tempBoxes.iterator(); boxIt.hasNext();) {
				Block box = boxIt.next();
				box.attributes.put(strings[15], bonePath);
				// Change root name
				if(pattern.matcher(box.getName()).matches()) {
					box.attributes.put(strings[11], box.getName());
					continue;
				} 
				if(rootName != null) {
					box.attributes.put(strings[11], rootName);
				}
			}
		}

		//Call recursively
		if (includeChildren) {
			bonePath = bonePath + ""; 
			for (Iterator<Element2> it = children.iterator(); it.hasNext();) {
				Element2 child = it.next();
				child.refreshNode(includeChildren, bonePath, rootName);
			}
		}
	}	

	//---TOOLS ---

	/**
	 * Collects the boxes of this node and of all its descendants.
	 */
	public List<Block> collectBoxes() {
		List<Block> result = new ArrayList<>();
		List<Block> tempBoxes = this.getBoxes();
		if (tempBoxes != null) {
			result.addAll(tempBoxes);
		}
		for (Iterator<Element2> it = children.iterator(); it.hasNext();) {
			Element2 child = it.next();
			result.addAll(child.collectBoxes());
		}
		return result;
	}

	/** Returns true if one or more boxes have been binded. */
	public boolean hasBoxes() {
		return getBoxes() != null && !(getBoxes().isEmpty());
	}

	/**
	 * Puts this and all the children on a flat list.
	 * 
	 * @param includeMe  If true, this node is included
	 * @return  The nodes all on one level
	 */
	public List<Element2> flatten(boolean includeMe) {
		List<Element2> result = new ArrayList<>();
		if (includeMe) {
			result.add(this);
		}
		for (Iterator<Element2> it = children.iterator(); it.hasNext();) {
			Element2 child = it.next();
			result.addAll(child.flatten(true));
		}
		return result;
	}	
	
	/** Gathers the boxes of the whole subtree into this node, then drops the children. */
	public void clearChildren(){
		// Preserve boxes.
		setBoxes(collectBoxes());
		children.clear();
	}

	/* ---DEBUG METHODS ---*/

	public void printTree() {
		
		System.out.println( strings[7] + style.get(strings[13]) + strings[3] + (getName() == null? "" : getName())
							+ strings[19] + (getChildren() == null? 0 : getChildren().size()) 
							+ strings[10] + style.values().size() + strings[16] + styleString());
		if (getChildren() == null) {
			return;
		}
		for (Iterator<Element2> iter = getChildren().iterator(); iter.hasNext();) {
			Element2 child = iter.next();
			if(child != null) {
				child.printTree();
			} else {
				Log.logger.error(strings[14]);
			}
		}
	}


	public String styleString() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> iterator = style.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value =  (entry.getValue() == null) ? strings[8] :  entry.getValue();
			sb.append( strings[17] + key + strings[1] + value);
		}
		return sb.toString();
	}	

	@Override
	public String toString() {
		return strings[9] + getName() + strings[0] + children.size();
	}

	@NotNull
	public String getStyleValue(String styleName){
		return style != null? style.get(styleName) : "";
	}
	
	public String getTagName(){
		return getStyleValue(strings[2]);
	}
	
	public String getClassName(){
		return getStyleValue(strings[5]);
	}
	public Element2 getChild(int x) {
		return children == null ? null : children.get(x);
	}

	public List<Block> getBoxes() {
		return boxes;
	}
	public void setBoxes(List<Block> boxes) {
		this.boxes = boxes;
	}
	public static Pattern pattern;
	private static final String[] strings;
	static {
		String[] decoded = new String[20];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		int key = 97;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:mask = 7;
					break;
					case 1:mask = 33;
					break;
					case 2:mask = 127;
					break;
					case 3:mask = 7;
					break;
					case 4:mask = 18;
					break;
					case 5:mask = 61;
					break;
					default:mask = 38;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				// The next chunk's length is stored in front of it.
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 't';
			offset = -1;
			key = 89;
			secondPart = true;
		}
		strings = decoded;
		pattern = Pattern.compile(strings[18]);
	}
}
