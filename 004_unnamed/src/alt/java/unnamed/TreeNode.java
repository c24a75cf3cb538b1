/*
 * Wraps one indexed content record as a node in a page tree, keeping its id, a lazily resolved
 * content reference, a parent link and an ordered child list. Most getters go through
 * resolveContent, which looks the record up by id in the current project's index and caches it;
 * releaseContent drops the cache so the next call looks it up again. Path methods walk up the
 * parent chain, while findById, findByContent and releaseChildren walk down the children
 * recursively. evaluate maps string keys from the STRINGS table to these getters, and
 * buildNodeList turns the node and its subtree into a nested list for display or transfer.
 */
package unnamed;

import annotations.Bindable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TreeNode implements Evaluator, ArrayEvaluator, MenuProvider2, Evaluable {
    /**
     * Key used by resolveContent to find the record again; set to -1 when the node is built
     * without content.
     */
    private long nodeId;
    /**
     * Cache of the resolved record; it may be null either because releaseContent cleared it or
     * because the lookup found nothing.
     */
    private AnchorLink6 content = null;
    private static final String EMPTY = "";
    private PageTree tree;

    /**
     * Null for a top node; addChild and addChildAt set it, so a node attached some other way keeps
     * no back link.
     */
    private TreeNode parent = null;
    /**
     * Copy-on-write, so loops over the children see a snapshot and do not fail if the list changes
     * during the loop.
     */
    private final List<TreeNode> children = new CopyOnWriteArrayList<>();
    private static final String[] STRINGS;

    // Builds the encoded string table used by this class.
    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 11;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + partLength), 99);
            pos += partLength;
            if (pos >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        data = "";
        dataLength = data.length();
        partLength = '\'';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + partLength), 49);
            pos += partLength;
            if (pos >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        STRINGS = decoded;
    }

    /**
     * Combines seed with a mask picked by each character's position modulo 7, applies that to the
     * character, and interns the result so repeated strings share one instance.
     */
    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public void releaseContent() {
        content = null;
    }

    public PageTree getTree() {
        return tree;
    }

    public List<CacheEntry> getNodes() {
        return content != null ? content.getChildren(PageTree.CHILD_FILTER) : null;
    }

    @Bindable
    public String getDisplayName() {
        return getTypeName();
    }

    @Bindable
    public String getText() {
        AnchorLink6 c = resolveContent();
        if (c == null) return "";
        return c.getText();
    }

    public String getDescription() {
        AnchorLink6 c = resolveContent();
        if (c == null) return "";
        return c.getDescription();
    }

    public Object getAttribute(String name) {
        AnchorLink6 c = resolveContent();
        if (c == null) return null;
        return AttributeResolver.resolve(name, c);
    }

    /**
     * Both a missing attribute and unresolved content give an empty string here, whereas
     * getAttribute returns null in those cases.
     */
    public Object getAttributeString(String name) {
        Object value = getAttribute(name);
        return value == null ? new String(EMPTY) : value.toString();
    }

    public String getTitle() {
        return getRawTitle();
    }

    public String getTypeName() {
        return STRINGS[7];
    }

    public String getLocalName() {
        AnchorLink6 c = resolveContent();
        return c != null ? c.getName() : EMPTY;
    }

    /**
     * Recurses to the top node, so the result lists names from the top down and includes the top
     * node's own name.
     */
    public String getPath() {
        AnchorLink6 c = resolveContent();
        String name = c != null ? c.getName() : EMPTY;
        if (parent == null) return name;
        return parent.getPath() + "" + name;
    }

    /**
     * Stops at from and keeps its name; if from is not an ancestor, the walk goes on to the top
     * node, just as getPath does.
     */
    public String getPathFrom(TreeNode from) {
        AnchorLink6 c = resolveContent();
        String name = c != null ? c.getName() : EMPTY;
        if (this == from || parent == null) return name;
        return parent.getPathFrom(from) + "" + name;
    }

    /**
     * Builds a new list at each level, so the top-most name comes first: for R > A > B, calling
     * this on B with A gives [A, B].
     */
    public List<String> getPathList(TreeNode from) {
        AnchorLink6 c = resolveContent();
        String name = c != null ? c.getName() : EMPTY;
        List<String> l;
        if (this == from || parent == null) {
            l = new ArrayList<>();
            l.add(name);
            return l;
        }
        l = parent.getPathList(from);
        List<String> ret = new ArrayList<>();
        ret.addAll(l);
        ret.add(name);
        return ret;
    }

    /**
     * Unlike getPath, the walk stops below the tree's root, so the root's name is never included;
     * this relies on tree being non-null.
     */
    public String getQualifiedName() {
        AnchorLink6 c = resolveContent();
        String name = c != null ? c.getName() : EMPTY;
        if (parent == tree.getRoot()) return name;
        if (parent == null) return name;
        return parent.getQualifiedName() + "" + name;
    }

    public String getIdPath() {
        String name = String.valueOf((int) nodeId);
        if (parent == null) return name;
        return parent.getIdPath() + "" + name;
    }

    @Override
    public Object evaluate(String key, String... values) {
        if (key.equals(STRINGS[5])) return "";
        if (key.equals(STRINGS[9])) return "";
        // With no extra value, getProperty uses a default key taken from the string table.
        if (key.equals(STRINGS[13])) return getProperty((values.length > 0) ? values[0] : STRINGS[15]);
        if (key.equals(STRINGS[6])) return "";
        if (key.equals(STRINGS[14])) return getValueKey();
        if (key.equals(STRINGS[2])) return getTitle();
        if (key.equals(STRINGS[1])) return getNodeId();
        if (key.equals(STRINGS[24])) return getRawTitle();
        if (key.equals(STRINGS[25])) return getTypeName();
        if (key.equals(STRINGS[23])) return getDisplayName();
        if (key.equals(STRINGS[0])) return getDescription();
        if (key.equals(STRINGS[11])) return content.getSortKey();
        if (key.equals(STRINGS[10])) return getText();
        if (key.equals(STRINGS[16])) return "";
        if (key.equals(STRINGS[17])) return getRawProperty((values.length > 0) ? values[0] : STRINGS[22]);
        if (key.equals(STRINGS[18])) return "";
        if (key.equals(STRINGS[8])) return "";
        // An array key with no values is not handled here and falls through to the unknown-key
        // handling below.
        if (key.equals(STRINGS[12]) || key.equals(STRINGS[19])) {
            if (values.length > 0) return evaluateArray(values);
        }
        // In debug mode an unknown key is logged and a marker string containing the key is
        // returned; otherwise the caller gets an empty string.
        if (Cfg.isDebug()) {
            Log.log.warn(STRINGS[4] + key + STRINGS[20]);
            return STRINGS[3] + key + STRINGS[27];
        }
        return "";
    }

    public String getProperty(String propKey) {
        AnchorLink6 c = resolveContent();
        if (c == null) return "";
        return c.getProperty(propKey);
    }

    public String getRawProperty(String key) {
        AnchorLink6 c = resolveContent();
        if (c == null) return "";
        return c.getRawProperty(key);
    }

    public String getValueKey() {
        AnchorLink6 c = resolveContent();
        return c != null ? c.getValue() : "";
    }

    public String getRawTitle() {
        AnchorLink6 c = resolveContent();
        return c != null ? c.getName() : "";
    }

    public Object getAttributeValue(String key) {
        AnchorLink6 c = resolveContent();
        if (c == null) return null;
        return c.getAttributes().getValue(key);
    }

    public String getAttributeName(String key) {
        AnchorLink6 c = resolveContent();
        if (c == null) return EMPTY;
        return c.getAttributes().getNameOf(key);
    }

    public boolean isLeaf() {
        if (children == null || children.size() <= 0) {
            return true;
        }
        return false;
    }

    public long getNodeId() {
        return nodeId;
    }

    public TreeNode getParent() {
        return parent;
    }

    public Entity getOwnerModel() {
        return tree.getEntity();
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setParent(TreeNode p) {
        parent = p;
    }

    /**
     * Looks the record up again only while the cache is empty, so a failed lookup is retried on
     * every call until it succeeds.
     */
    public AnchorLink6 resolveContent() {
        if (content == null) {
            ClashContext p = AppState.projectOf(this);
            content = p != null ? p.getIndex().findById(nodeId) : null;
        }
        return content;
    }

    public TreeNode(PageTree tree, AnchorLink6 content) {
        this.tree = tree;
        this.content = content;
        // The -1 id also tells buildNodeList to skip the record's own children.
        nodeId = content != null ? content.getId() : -1;
    }

    public void removeChild(TreeNode child) {
        if (child == null) return;
        if (children == null) return;
        children.remove(child);
    }

    public void removeChildAndRelease(TreeNode child) {
        removeChild(child);
        child.releaseChildren(true, true);
    }

    @Deprecated
    public void releaseChildren(boolean releaseContent, boolean hiddenReleased) {
        if (CollectionUtils.isEmpty(children)) return;

        // Matches are collected first and removed after the loop, so the loop always covers the
        // full original list.
        List<TreeNode> abandoneds = new ArrayList<>();
        for (TreeNode item : children) {
            AnchorLink6 cont = item.resolveContent();
            if (releaseContent) {
                if (hiddenReleased) {
                    abandoneds.add(item);
                } else if (cont == null || (!cont.isLinked() && !cont.isHidden())) {
                    abandoneds.add(item);
                }
                item.releaseChildren(releaseContent, hiddenReleased);
                continue;
            }
            if (cont != null && cont.hasFlag(3)) {
                abandoneds.add(item);
                item.releaseChildren(releaseContent, hiddenReleased);
            }
        }

        for (TreeNode item : abandoneds) {
            children.remove(item);
        }
    }

    public void addChild(TreeNode child) {
        children.add(child);
        child.setParent(this);
    }

    /**
     * The root does not handle events itself: it finds the source node by id and hands the event
     * on, doing nothing if that node is missing or is the root. Any other node passes the event to
     * the tree only when responsible is true.
     */
    public void dispatchEvent(ChangeEvent ev, boolean responsible) {
        if (this == tree.getRoot() && children != null) {
            TreeNode n = tree.getNodeById(ev.getSourceId());
            if (n != null && n != this) {
                n.dispatchEvent(ev, responsible);
            }
        } else if (responsible) {
            tree.dispatch(this, ev);
        }
    }

    public void addChildAt(int idx, TreeNode child) {
        children.add(idx, child);
        child.setParent(this);
    }

    /**
     * Depth-first and pre-order over descendants only, so the node's own id is never matched, and
     * the first hit in child order wins.
     */
    public TreeNode findById(long id) {
        if (CollectionUtils.isEmpty(children)) return null;

        for (TreeNode i : children) {
            if (i.getNodeId() == id) return i;
            TreeNode n = i.findById(id);
            if (n != null) return n;
        }
        return null;
    }

    /**
     * Compares by identity, and calls resolveContent on every child it visits, which can trigger
     * index lookups.
     */
    public TreeNode findByContent(AnchorLink6 cont) {
        if (cont == null) return null;
        if (CollectionUtils.isEmpty(children)) return null;

        for (TreeNode i : children) {
            if (i.resolveContent() == cont) return i;
            TreeNode n = i.findByContent(cont);
            if (n != null) return n;
        }
        return null;
    }

    @Override
    public ArrayList<MenuEntry> collectItems(ClickContext ctx) {
        return new ArrayList<>();
    }

    @Override
    public TreeNode3 buildNodeList(boolean init) {
        TreeNode3 l = new TreeNode3();
        l.add(new DataSourceTransferable(this));
        AnchorLink6 c = resolveContent();
        List<CacheEntry> ci = c != null ? c.getChildren(PageTree.CHILD_FILTER) : null;
        if (ci != null && nodeId != -1) {
            for (CacheEntry i : ci) {
                try {
                    l.add(i.buildNodeList(false));
                } catch (Exception ex) {
                    Log.log.error(STRINGS[26]);
                    Log.log.error(Log.stackTrace(ex));
                }
            }
        }
        if (children != null) {
            List<TreeNode> ordredChildren = new ArrayList<>();
            List<TreeNode> hiddens = new ArrayList<>();
            List<TreeNode> sorted = new ArrayList<>();
            // hidden children are placed after the visible ones
            for (TreeNode i : children) {
                AnchorLink6 ic = i.resolveContent();
                if (ic != null && ic.isHidden()) hiddens.add(i);
                else ordredChildren.add(i);
            }
            sorted.addAll(ordredChildren);
            sorted.addAll(hiddens);
            for (TreeNode i : sorted) {
                try {
                    l.add(i.buildNodeList(false));
                } catch (Exception ex) {
                    Log.log.error(STRINGS[21]);
                    Log.log.error(Log.stackTrace(ex));
                }
            }
        }

        // Recursive calls pass false, so finish runs only once, on the list of the top call.
        if (init) l.finish();

        return l;
    }

    @Override
    public boolean accepts(Evaluable sample) {
        if (sample instanceof Builder || sample instanceof ChangeEvent) {
            return true;
        }
        return false;
    }
}
