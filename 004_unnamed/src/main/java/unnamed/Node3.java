/*
 * Tree node holding a name, tag, label, attribute map, metadata bag, imported items and style
 * entries, linked through a children list and a parent pointer. addChild and removeChild keep
 * those two links consistent, and reparentTo moves a node by detaching it before attaching it. A
 * static initializer fills the keys table, which the rest of the class uses as attribute names,
 * metadata fields and message text, and it compiles namePattern from one entry of that table.
 * applyStyles walks the tree from the top, writing an area id and a tag into each node's metadata
 * and into its styles and items. Search, path, count and print helpers recurse over the children.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class Node3 {
    /**
     * findByName calls equals on this value and applyStylesTo matches it against namePattern, so
     * it must stay non-null.
     */
    private String name = "";

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private String tag = "";

    // the node's key in the trees it is built into: its tag (GUESS)
    public String getKey() {
        return tag;
    }

    // set once the node's content was read (BundleImporter marks its root)
    private boolean loaded;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // a node that only wraps one other (twin 001 ProjectLoader.buildNode reads hasSingleChild at this step)
    public boolean isContainer() {
        return hasSingleChild();
    }


    @Nullable
    private String label = null;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Deprecated
    private PropertyBag meta = new PropertyBag();

    public void setMeta(PropertyBag meta) {
        this.meta = meta;
    }

    public PropertyBag getMeta() {
        return meta;
    }

    private Attributes2 attrs = new Attributes2();

    public Attributes2 getAttrs() {
        return attrs;
    }

    public void setAttr(String k, String v) {
        attrs.put(k, v);
    }

    /**
     * A null argument leaves the current attributes unchanged.
     */
    public void mergeAttrs(Attributes2 attrs) {
        if (attrs == null) return;
        if (this.attrs == null) this.attrs = new Attributes2();

        this.attrs.putAll(attrs);
    }

    @NotNull
    private final List<Node3> children = new ArrayList<>();

    /**
     * Returns the live list, so adding to or removing from it directly skips the parent
     * bookkeeping in addChild and removeChild.
     */
    @NotNull
    public List<Node3> getChildren() { return children; }

    public boolean hasChildren() { return !CollectionUtils.isEmpty(getChildren()); }
    public boolean hasSingleChild() { return getChildren() != null && getChildren().size() == 1; }


    protected Node3 parent = null;
    public Node3 getParent() { return parent; }
    public boolean hasParent() { return parent != null; }


    public Node3 getRoot() {
        // Climbs one parent link per call, so the recursion depth equals the node's depth in the
        // tree.
        return (parent != null) ? parent.getRoot() : this;
    }

    /**
     * An index outside the list makes List.get throw IndexOutOfBoundsException.
     */
    public Node3 getChild(int i) { return (children == null) ? null : children.get(i); }


    private void setParent(Node3 node) {
        parent = node;
    }

    public void reparentTo(@Nullable Node3 node) {
        // Detaches from the current parent first, so the node sits in only one children list;
        // addChild then sets the new parent.
        if (getParent() != null) {
            getParent().removeChild(this);
        }
        node.addChild(this);
    }

    protected List<CacheEntry> styles;
    public List<CacheEntry> getStyles() { return styles; }
    public void setStyles(List<CacheEntry> styles) { this.styles = styles; }

    /**
     * Assigned in the static block. applyStylesTo uses it to decide whether a name can serve as a
     * tag.
     */
    public static Pattern namePattern;

    private List<ImportedItem> items = null;
    public List<ImportedItem> getItems() { return items; }
    public void setItems(List<ImportedItem> items) { this.items = items; }



    /**
     * Filled once by the static block. The code reads its entries by index, up to index 19.
     */
    private static final String[] keys;

    static {
        String[] decoded = new String[20];
        int count = 0;
        // two segments of length-prefixed chunks, each segment decoded with its own key
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\n';
        int position = -1;
        int key = 91;
        boolean lastSegment = false;
        // Each pass skips one char, takes chunkLength chars, decodes them, then reads the char
        // after the chunk as the next chunk's length. Starting at position -1 with length 10, the
        // first chunk covers chars 0 to 9, the length char is at 10 and the next chunk starts at
        // 11. When the first segment runs out, the state switches to the second segment with chunk
        // length 4 and key 44; when that one runs out, the loop ends.
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastSegment) {
                break;
            } else {
                packed = "";
                packedLength = packed.length();
                chunkLength = 4;
                position = -1;
                key = 44;
                lastSegment = true;
            }
        }
        keys = decoded;
        // Depends on keys, so it must come after the assignment above.
        namePattern = Pattern.compile(keys[8]);
    }

    /**
     * XORs each char with key combined with a mask that cycles every seven positions, so index 8
     * reuses the mask of index 1. Applying the same call again restores the input, because XOR is
     * its own inverse. The result is interned so that equal strings share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


    public void addChild(Node3 node) {
        // The node is not removed from a previous parent's list, and duplicates are not checked;
        // reparentTo does the detaching first.
        children.add(node);
        node.setParent(this);
    }

    public void removeChildAt(int pos) {
        removeChild(children.get(pos));
    }

    public void removeAllChildren() {
        // Iterates over a copy because removeChild changes children, and iterating the live list
        // would throw ConcurrentModificationException.
        for (Node3 nn: new ArrayList<>(children)) {
            removeChild(nn);
        }
    }

    public void removeChild(Node3 nn) {
        // List.remove drops only the first element equal to nn.
        nn.setParent(null);
        children.remove(nn);
    }

    /**
     * With descend false, only the first child is compared: a non-matching first child returns
     * null at once. With descend true, each child's name is tested, then its subtree, before the
     * next sibling is tried.
     */
    public Node3 findByName(String id, boolean descend) {
        for (Node3 c : children) {
            if (c.getName().equals(id)) {
                return c;
            } else if (!descend) {
                return null;
            } else {
                Node3 nn = c.findByName(id, true);
                if (nn != null) return nn;
            }
        }
        return null;
    }


    /**
     * Follows the same order as findByName but compares the primary attribute instead of the name.
     */
    public Node3 findByTitle(String id, boolean descend) {
        for(Node3 nn : children) {
            if(nn.getPrimaryAttr().equals(id))
                return nn;
            else if(!descend)
                return null;
            else {
                Node3 result = nn.findByTitle(id, true);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    /**
     * Direct children come first, then each child's descendants. For a root with children A and B
     * where A has A1, the result is A, B, A1.
     */
    public List<Node3> getAllDescendants() {
        List<Node3> result = new ArrayList<Node3>();
        result.addAll(children);
        for(Node3 child: children) {
            result.addAll(child.getAllDescendants());
        }
        return result;
    }


    // execute depth-first, including self
    public void forEachNode(Consumer<Node3> action) {
        // Children are visited before their parent, so the node this is called on is visited last.
        children.forEach((node) -> {
            node.forEachNode(action);
        });
        action.accept(this);
    }

    public String buildPath(String separator) {

        // The root's name comes first. With "/" and nodes r, a, b, the result is r/a/b.
        if (parent == null) {
            return getName();
        } else {
            return parent.buildPath(separator) + separator + getName();
        }
    }

    public String getPath() {
        // With the separator empty, names are joined directly, so r, a, b gives rab.
        return buildPath("");
    }

    public String getDisplayPath() {
        return buildPath("");
    }

    // names from this node up to, but not including, the root
    public List<String> getAncestorNames() {
        // Names are collected from this node upward, then reversed so the root side comes first.
        // The root itself is never added, so the root returns an empty list.
        List<String> result = new ArrayList<>();

        Node3 node = this;

        while (node.getParent() != null) {
            result.add(node.getName());
            node = node.getParent();
        }
        Collections.reverse(result);
        return result;
    }



    public void applyStyles(boolean propagate) {
        // A null parentPath makes the starting node derive its area id from its own full path.
        applyStylesTo(propagate, null, null);
    }


    /**
     * The starting node takes its area id from getPath; each node below appends its own name to
     * its parent's area id. A node's tag is its own name when the name matches namePattern,
     * otherwise the inherited tag. Area id and tag go into meta, and every style and item receives
     * the area id plus either its own matching name or the node's tag.
     */
    private void applyStylesTo(boolean propagate, String parentPath, String tag) {
        String areaId = parentPath, tagName;

        if (meta == null) {
            // meta can be set to null through setMeta, so it is recreated before the puts below.
            setMeta(new PropertyBag());
        }

        if (areaId == null) {
            areaId = getPath().replaceAll("", "");
        } else {
            areaId += getName().replace("", "");
        }

        meta.put(keys[1], areaId);

        List<ImportedItem> subitems = getItems();

        // Styles are read from the metadata list, not from the styles field.
        List<CacheEntry> substyles = meta.getList(keys[11], CacheEntry.class);

        if (namePattern.matcher(name).matches()) {
            tagName = name;
        } else {
            tagName = tag;
        }

        meta.put(keys[2], tagName);

        if (substyles != null) {
            for (CacheEntry et : substyles) {
                et.put(keys[19], areaId, false);
                if (!namePattern.matcher(et.getName()).matches()) {
                    // A style or item whose name does not match keeps no tag when the node has
                    // none.
                    if (tagName != null) {
                        et.put(keys[3], tagName, false);
                    }
                } else {
                    et.put(keys[3], et.getName(), false);
                }
            }
        }

        if (subitems != null) {
            for (ImportedItem hh : subitems) {
                hh.settings.put(keys[19], areaId);

                if (!namePattern.matcher(hh.getName()).matches()) {
                    if (tagName != null) {
                        hh.settings.put(keys[3], tagName);
                    }
                } else {
                    hh.settings.put(keys[3], hh.getName());
                }
            }
        }


        // Children receive this node's area id and tag, so tags flow down until a matching name
        // replaces them.
        if (propagate) {
            parentPath = areaId + "";
            for (Node3 c : children) {
                c.applyStylesTo(true, parentPath, tagName);
            }
        }
    }


    /**
     * Collects this node's items first, then each child's items recursively, in child order.
     */
    public List<ImportedItem> getAllItems() {
        List<ImportedItem> result = new ArrayList<>();

        List<ImportedItem> items = getItems();
        if (items != null) {
            result.addAll(items);
        }
        for (Node3 kid : children) {
            result.addAll(kid.getAllItems());
        }
        return result;
    }

    public boolean hasItems() {
        return getItems() != null && !getItems().isEmpty();
    }

    /**
     * Children are always called with self true, so the list is pre-order. self only decides
     * whether the starting node is included.
     */
    public List<Node3> getDescendants(boolean self) {

        List<Node3> result = new ArrayList<>();
        if (self) {
            result.add(this);
        }
        for (Node3 kid : children) {
            result.addAll(kid.getDescendants(true));
        }
        return result;
    }


    public void clearChildren() {
        // when deleting we still need to keep the items in there.
        setItems(getAllItems());
        children.clear();
    }

    public void printTree() {
        // Prints one line per node and recurses in pre-order, logging keys[0] for a null child
        // instead of recursing into it.
        System.out.println(keys[5] + attrs.get(keys[15]) + keys[4] +
                (getName() == null ? "" : getName())
                + keys[14] +
                (getChildren() == null ? 0 : getChildren().size())
                + keys[10] + attrs.names().size() + keys[13] + describeAttrs()
        );

        if (getChildren() == null) return;

        for (Node3 nn : getChildren()) {
            if (nn != null) {
                nn.printTree();
            } else {
                Log.logger.error(keys[0]);
            }
        }
    }

    public String describeAttrs() {
        // Appends keys[16], the key, keys[17] and the value for each entry, in the map's iteration
        // order. A null value is replaced by keys[6].
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            String k = entry.getKey(), v;
            if (entry.getValue() == null) {
                v = keys[6];
            } else {
                v = String.valueOf(entry.getValue());
            }
            result.append(keys[16] + k + keys[17] + v);
        }

        return result.toString();
    }

    @Override
    public String toString() {
        return keys[7] + getName() + keys[9] + children.size();
    }

    @NotNull
    public String getAttribute(String name) {
        // Objects.toString with a null default returns null when the attribute is absent or null,
        // and otherwise the value's string form.
        return (attrs == null) ? "" : java.util.Objects.toString(attrs.get(name), null);
    }

    public String getPrimaryAttr() { return getAttribute(keys[18]); }
    public String getSecondaryAttr() { return getAttribute(keys[12]); }
    private PropertyBag data;

    public PropertyBag getData() {
        return data;
    }

    public void setData(PropertyBag data) {
        this.data = data;
    }

    private SettingsStore props;

    public SettingsStore getProps() {
        return props;
    }

    public void setProps(SettingsStore props) {
        this.props = props;
    }

    private List<Segment> segments;

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public String getAttr(String key) {
        return getAttribute(key);
    }

    public void moveTo(Node3 node) {
        reparentTo(node);
    }

    // this node and all below it
    public int countNodes() {
        // Counts this node plus all descendants, so a root with two leaf children gives 3.
        int count = 1;
        for (Node3 child : children) {
            count += child.countNodes();
        }
        return count;
    }

    public String getQualifiedName() {
        // Uses "/" between names, so r, a, b gives r/a/b.
        return buildPath("/");
    }
}
