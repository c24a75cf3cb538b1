/*
 * A named tree node with a parent link, a child list, a style, attributes, style classes, one
 * content item and a list of leaf items. addChild and removeChild keep each child's parent field
 * in step with the list, and moveTo combines the two. Most operations walk the subtree
 * recursively: merging same-name siblings, counting and caching sizes, searching by key, name or
 * tag, resetting, cloning, building table rows, dumping lines and formatting paths and labels. The
 * static block fills lookupStrings and validNamePattern, which printing, describing and formatNode
 * read as keys.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class TreeNode3 {
    private String name = "";

    @Deprecated
    private PropertyMap attributes = new PropertyMap();

    private Style2 style = new Style2();

    protected TreeNode3 parent = null;

    @ParamMemberTarget
    private final List<TreeNode3> children = new ArrayList<>();
    public TreeNode3 childAt(int i) {
        // children is always set, so an out-of-range index throws from List.get instead of
        // returning null.
        return children==null ? null : children.get(i);
    }

    private String prefix = "";
    @ParamMemberTargetAlt
    private String baseUri = null;

    protected List<Change> links;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBaseUri(String uri) {
        this.baseUri = uri;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public void setAttributes(PropertyMap prop) {
        this.attributes = prop;
    }

    public PropertyMap getAttributes() {
        return attributes;
    }

    public Style2 getStyle() {
        return style;
    }

    public void setStyleValue(String name, String value) {
        style.set(name, value);
    }

    public void mergeStyle(Style2 style) {
        if (style==null) {
            return;
        }

        if (this.style==null) {
            this.style = new Style2();
        }

        // The incoming style is merged into this node's own Style2 instance, not stored by
        // reference.
        this.style.merge(style);

    }

    @ParamMemberTarget
    public List<TreeNode3> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !CollectionUtils.isEmpty(getChildren());
    }

    public boolean hasSingleChild() {
        return getChildren() != null && getChildren().size() == 1;
    }

    public TreeNode3 getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public TreeNode3 getRoot() {
        // Walks up the parent links recursively until it reaches a node with no parent.
        return (parent != null) ? parent.getRoot() : this;
    }

    private void setParentNode(TreeNode3 node) {
        this.parent = node;
    }

    public void moveTo(@ParamMemberTargetAlt TreeNode3 node) {
        if (getParent() != null) {
            // The node leaves its old parent first so it is never listed under two parents. If
            // node is null, addChild throws only after this removal, which leaves the node
            // detached.
            getParent().removeChild(TreeNode3.this);
        }

        node.addChild(TreeNode3.this);

    }

    public List<Change> getLinks() {
        return links;
    }

    public void setLinks(List<Change> links) {
        this.links = links;
    }

    private List<ItemSpec> classes = null;

    public static java.util.regex.Pattern validNamePattern;
    public List<ItemSpec> getClasses() {
        return classes;
    }

    public void setClasses(List<ItemSpec> specs) {
        this.classes = specs;
    }

    public void addChild(TreeNode3 node) {
        // The old parent's list is not touched, and adding the same node twice lists it twice, so
        // moveTo is the call for relocating a node.
        children.add(node);
        node.setParentNode(this);
    }

    public void sortChildren() {
        // Children are sorted case-insensitively by name with null names first, so null, "b", "A"
        // becomes null, "A", "b".
        children.sort(Comparator.comparing(TreeNode3::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));
    }

    public void removeChildAt(int i) {
        removeChild(children.get(i));
    }

    public void clearChildren() {
        // The loop runs over a copy because removeChild changes children during the iteration.
        for (TreeNode3 child : new ArrayList<>(children)) {
            removeChild(child);
        }
    }

    public void removeChild(TreeNode3 node) {
        // The parent link is cleared even when node is not in this list.
        node.setParentNode(null);
        children.remove(node);
    }

    // merges sibling groups of the same name into the first of them (their children and leaves move over), down the tree
    // (GUESS of what LevelSettings.buildScene(merge) merges)
    public void mergeGroups() {
        // The map keeps the first child seen for each name. In children A1, B, A2 where both A
        // nodes share a name, A2's children and leaves move to A1 and A2 is removed, leaving A1
        // and B.
        Map<String, TreeNode3> first = new java.util.LinkedHashMap<>();
        // A copy is iterated because moveTo and removeChild change the live lists.
        for (TreeNode3 child : new ArrayList<>(children)) {
            TreeNode3 kept = first.putIfAbsent(child.getName(), child);
            if (kept == null) {
                continue;
            }
            for (TreeNode3 grandChild : new ArrayList<>(child.getChildren())) {
                grandChild.moveTo(kept);
            }
            if (child.leaves != null) {
                for (NodeTransferable leaf : child.leaves) {
                    kept.addLeaf(leaf);
                }
            }
            removeChild(child);
        }
        // The recursion runs after the merge, so children that have just moved under a kept node
        // are merged with its existing children too.
        for (TreeNode3 child : children) {
            child.mergeGroups();
        }
    }

    private NodeTransferable content;

    private List<NodeTransferable> leaves;

    private int cachedSize;

    public NodeTransferable getContent() {
        return content;
    }

    public void setContent(NodeTransferable content) {
        this.content = content;
    }

    // the part-004 tree builders hand the node's element over as a DataSourceTransferable
    public void setData(DataSourceTransferable data) {
        // Only the source of the data is kept, wrapped in a new NodeTransferable, and a null
        // argument clears the content.
        this.content = data == null ? null : new NodeTransferable(data.getSource());
    }

    public List<NodeTransferable> getLeaves() {
        return leaves;
    }

    public void addLeaf(NodeTransferable leaf) {
        if (leaves == null) {
            leaves = new ArrayList<>();
        }
        leaves.add(leaf);
    }

    public int countNodes() {
        // Each node counts itself plus its leaves and then adds the total of every child, so a
        // node with two leaves and one bare child gives 1 + 2 + 1 = 4.
        int count = 1 + (leaves == null ? 0 : leaves.size());
        for (TreeNode3 child : children) {
            count += child.countNodes();
        }
        // Every node on the way down stores its own subtree total, so getCachedSize stays out of
        // date until countNodes or finish runs again.
        cachedSize = count;
        return count;
    }

    public int getCachedSize() {
        return cachedSize;
    }

    // called on the top node once its tree is built: works out the cached sizes of the whole tree
    public void finish() {
        countNodes();
    }

    public TreeNode3 findByKey(TreeElement key) {
        // Keys are compared by identity, and the walk is depth-first with this node before its
        // children. A match on a leaf returns the node that owns that leaf.
        if (content != null && content.getNode() == key) {
            return this;
        }
        if (leaves != null) {
            for (NodeTransferable leaf : leaves) {
                if (leaf.getNode() == key) {
                    return this;
                }
            }
        }
        for (TreeNode3 child : children) {
            TreeNode3 match = child.findByKey(key);
            if (match != null) {
                return match;
            }
        }
        return null;
    }


    public TreeNode3 lookup(TreeElement key) {
        return findByKey(key);
    }

    // drops the content and the leaves of this node and of every child
    public void reset() {
        // The child structure and names stay in place, and only the contents, leaves and cached
        // sizes are cleared at every level.
        content = null;
        leaves = null;
        cachedSize = 0;
        for (TreeNode3 child : children) {
            child.reset();
        }
    }

    // a copy of this tree: its own child nodes and leaf lists, the same contents
    @Override
    public TreeNode3 clone() {
        // Attributes, links, classes and content are shared with the original. The style is merged
        // into the copy's own new Style2, the leaf list is copied, and every child is cloned, so
        // the copy's parent links point into the copy.
        TreeNode3 copy = new TreeNode3();
        copy.name = name;
        copy.prefix = prefix;
        copy.baseUri = baseUri;
        copy.attributes = attributes;
        copy.mergeStyle(style);
        copy.links = links;
        copy.classes = classes;
        copy.content = content;
        copy.leaves = leaves == null ? null : new ArrayList<>(leaves);
        copy.cachedSize = cachedSize;
        for (TreeNode3 child : children) {
            copy.addChild(child.clone());
        }
        return copy;
    }

    // the tree-table rows of this tree: one row for the content, one per leaf, then the rows of each child
    public ItemRowNode collectViews(String[] columnKeys) {
        // The content row is the parent, each leaf row is added under it, and each child
        // contributes its whole subtree as one nested row.
        ItemRowNode row = new ItemRowNode(content, columnKeys);
        if (leaves != null) {
            for (NodeTransferable leaf : leaves) {
                row.add(new ItemRowNode(leaf, columnKeys));
            }
        }
        for (TreeNode3 child : children) {
            row.add(child.collectViews(columnKeys));
        }
        return row;
    }

    // one line per node, indented by its depth, with its leaves below it when asked
    public void dump(List<String> out, boolean withLeaves, int depth) {
        String indent = " ".repeat(depth);
        // A node with no content prints only its name and returns early, so none of its children
        // appear in the output.
        if (content == null) {
            out.add(indent + getName());
            return;
        }
        // The line holds the content's node and not the node's name. Leaves get three more spaces,
        // so at depth 2 a leaf line starts with five spaces.
        out.add(indent + content.getNode());
        if (withLeaves && leaves != null) {
            for (NodeTransferable leaf : leaves) {
                if (leaf != null) {
                    out.add(indent + "   " + leaf.getNode());
                }
            }
        }
        for (TreeNode3 child : children) {
            child.dump(out, withLeaves, depth + 1);
        }
    }

    public TreeNode3 findByName(String name, boolean recursive) {
        for (TreeNode3 node : children) {
            // Each child is checked before its own subtree, and a child whose name is null makes
            // equals throw.
            if (node.getName().equals(name)) return node;

            if (recursive) {
                TreeNode3 match = node.findByName(name, true);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    public TreeNode3 findByTag(String value, boolean recursive) {
        for (TreeNode3 node : children) {
            // The tag is read from the child's style through getFirstAttr, and the search order is
            // the same as in findByName.
            if (node.getFirstAttr().equals(value)) return node;

            if (recursive) {
                TreeNode3 match = node.findByTag(value, true);
                if (match != null) {
                    return match;
                }
            }
        }
        return null;
    }

    public List<TreeNode3> getAllChildren() {
        List<TreeNode3> allChildren = new ArrayList<>();

        // All direct children come before any deeper node. For children A and B, where A has child
        // C, the list is A, B, C.
        allChildren.addAll(children);

        for (TreeNode3 child : children) {
            allChildren.addAll(child.getAllChildren());
        }

        return allChildren;
    }

    public void forEachNode(Consumer<TreeNode3> action) {
        // Children run before this node, so the action visits the tree in post-order and the root
        // comes last.
        children.forEach((child) -> {
            child.forEachNode(action);
        });
        action.accept(this);
    }

    public String pathWith(String delimiter) {

        if (parent == null) {
            return getName();
        }

        // Names are joined from the root downwards, so a root r with child a gives "r/a" for the
        // delimiter "/". getPath and getPathString use an empty delimiter and give "ra".
        return parent.pathWith(delimiter) + delimiter + getName();
    }

    public String getPath() {
        return pathWith("");
    }

    public String getPathString() {
        return pathWith("");
    }

    public List<String> getAncestorNames() {
        List<String> names = new ArrayList<>();
        TreeNode3 node = TreeNode3.this;

        // the root's own name is not included
        while (node.getParent() != null) {
            // This node's own name is included, so a path r, a, b seen from b gives a, b.
            names.add(node.getName());
            node = node.getParent();
        }

        Collections.reverse(names);
        return names;
    }

    public void format(boolean recursive) {
        formatNode(recursive, null, null);
    }

    private void formatNode(boolean recursive, String parentPath, String parentLabel) {
        if (attributes == null) {
            setAttributes(new PropertyMap());
        }

        // The top call builds its path from getPath, and each recursive call appends its own name
        // to the path passed down by its parent.
        String path = (parentPath==null ? getPath().replaceAll("", "") : parentPath + getName().replace("", ""));
        attributes.put(lookupStrings[1], path);

        List<ItemSpec> specs = getClasses();

        List<ChainLink> chains = attributes.getAll(lookupStrings[0], ChainLink.class);

        // A name that matches validNamePattern becomes the label, and otherwise the parent's label
        // is inherited, which is null at the top of a call.
        String label = validNamePattern.matcher(name).matches() ? name : parentLabel;
        this.attributes.put(lookupStrings[12], label);

        if (chains!=null) {

            for (ChainLink chain : chains) {
                chain.setValue(lookupStrings[2], path, false);

                // Each chain takes its own text as label when that text matches the pattern, and
                // otherwise takes the node label, unless that label is null.
                if (validNamePattern.matcher(chain.getText()).matches()) {
                    chain.setValue(lookupStrings[7], chain.getText(), false);

                } else if (label != null) {
                    chain.setValue(lookupStrings[7], label, false);
                }

            }
        }

        if (specs!=null) {

            for (ItemSpec spec : specs) {
                spec.config.put(lookupStrings[2], path);

                // Style classes follow the same rule as chains, writing into their config map.
                if (validNamePattern.matcher(spec.getLabel()).matches()) {
                    spec.config.put(lookupStrings[7], spec.getLabel());

                } else if (label != null) {
                    spec.config.put(lookupStrings[7], label);
                }

            }
        }

        if (recursive) {

            String updatedPath = path + "";
            for (TreeNode3 child : children) {
                child.formatNode(true, updatedPath, label);
            }

        }

    }

    /**
     * The classes are collected in pre-order, this node's own first.
     */
    public List<ItemSpec> getAllClasses() {
        List<ItemSpec> allClasses = new ArrayList<>();

        List<ItemSpec> specs = getClasses();

        if (specs != null) {
            allClasses.addAll(specs);
        }

        for (TreeNode3 node : children) {
            allClasses.addAll(node.getAllClasses());
        }

        return allClasses;
    }

    /**
     * classes starts as null, so setClasses must have been called before this or it throws a
     * NullPointerException.
     */
    public boolean hasClasses() {return !getClasses().isEmpty();}

    public List<TreeNode3> flatten(boolean includeSelf) {
        List<TreeNode3> nodes = new ArrayList<>();

        if (includeSelf) {
            nodes.add(TreeNode3.this);
        }

        for (TreeNode3 node : children) {
            // Children are always included, so the list is in pre-order with or without this node.
            nodes.addAll(node.flatten(true));
        }

        return nodes;
    }
    public void detach() {

        // The classes of the whole subtree are moved up to this node before the children are
        // dropped, and the dropped children keep their parent field.
        setClasses(getAllClasses());
        children.clear();

    }

    public void printTree() {
        System.out.println(lookupStrings[8] + style.get(lookupStrings[3]) + lookupStrings[4] + (getName() == null ? "" : getName()) + lookupStrings[11] + (getChildren() == null ? 0 : getChildren().size())
                + lookupStrings[9] + style.getEntries().size() + lookupStrings[14] + describeStyle());

        // This check never succeeds, because children is final and always set.
        if (getChildren() == null) {
            return;
        }

        for (TreeNode3 child : getChildren()) {
            if (child != null) {
                child.printTree();
            } else {
                // A null child is logged and skipped, and the loop goes on with the next child.
                Log.LOGGER.error(lookupStrings[5]);
            }

        }
    }

    public String describeStyle() {
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> entry : style.entrySet()) {
            String key = entry.getKey();
            // A null style value is written as a fixed placeholder text instead of "null".
            // GraphicNode overrides this method and adds its shape description.
            String value = (entry.getValue() == null ? lookupStrings[19] : entry.getValue());
            builder.append(lookupStrings[13] + key + lookupStrings[10] + value);
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return lookupStrings[16] + name + lookupStrings[6] + children.size();
    }

    @ParamMemberTarget
    public String attribute(String name) {
        // Values are read from the style map, not from attributes.
        return style!=null ? style.get(name) : "";
    }

    public String getFirstAttr() {
        return attribute(lookupStrings[17]);
    }

    public String getSecondAttr() {
        return attribute(lookupStrings[18]);
    }

    private static final String[] lookupStrings;
    // decodes the obfuscated string constants, stored as two length-prefixed parts
    static {
        // Twenty entries are filled in order. The first segment is five characters long, and the
        // character right after each segment gives the length of the next one.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 5;
        int position = -1;
        int key = 87;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                // Each character is XORed with the current key combined with a mask that repeats
                // every seven positions, and the key changes for the second part.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < dataLength) {
                // The character after a segment is used as a number, and that number is the length
                // of the next segment.
                segmentLength = data.charAt(position);
                continue;
            }

            // After the second part runs out the loop ends, and otherwise the data, position, key
            // and starting length are reset for the second part.
            if (secondPart) {
                break;
            }

            data = "";
            dataLength = data.length();
            segmentLength = 5;
            position = -1;
            key = 119;
            secondPart = true;
        }

        lookupStrings = decoded;
        // formatNode needs this pattern, and it is compiled from entry 15 only after all twenty
        // entries are decoded.
        validNamePattern = Pattern.compile(lookupStrings[15]);
    }

}
