/*
 * Builds a tree of nodes, each of which may wrap an Attachment payload, and keeps every child's
 * parent link set through addChild. findNode looks nodes up by payload identity; addNode uses it
 * to skip payloads already in the subtree, and removeNode uses it to detach a node from its
 * parent. export turns the subtree into a ValueTreeNode: one entry for the node, one leaf per
 * payload measurement, then each child's export. Checking a node spreads the checked state down to
 * every node below it.
 */
package unnamed;

import annotations.Experimental;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree node holding an exporter payload and its child nodes.
 */

public class TreeNode2 implements Availability {

    private Attachment payload = null; // data of the node
    private TreeNode2 parent;
    private ArrayList<TreeNode2> children = null;

    /**
     * Set only by the ListenerHub constructor; nodes built from a value leave it null, and
     * children made by addChild(Attachment) copy their parent's value.
     */
    private ListenerHub type;

    private Object value;
    private boolean selectable;
    private boolean expanded;
    private boolean checked;

    private static final String[] strings;

    static {
        String[] parts = new String[3];
        int partIndex = 0;
        // each chunk is prefixed by its length and xored with a fixed key
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int salt;
                switch (idx % 7) {
                    case 0:
                        salt = 43;
                        break;
                    case 1:
                        salt = 108;
                        break;
                    case 2:
                        salt = 29;
                        break;
                    case 3:
                        salt = 127;
                        break;
                    case 4:
                        salt = 31;
                        break;
                    case 5:
                        salt = 68;
                        break;
                    default:
                        salt = 124;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (52 ^ salt));
                idx++;
            } while (idx < chars.length);
            parts[partIndex++] = new String(chars).intern();
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = parts;
    }

    public ListenerHub getType ( ) {
        return type;
    }

    /**
     * Returns null, not an empty list, when the node has no payload.
     */
    public List<Measurement> getItems() {
        return payload != null ? payload.getMeasurements() : null;
    }

    @Experimental
    public Object evaluate( String expr ) {
        if (payload == null)
            return null;

        // An Evaluator payload gets the expression split into single characters, so "ab" becomes
        // ["a", "b"]; expr must not be null here.
        if (payload instanceof Evaluator)
            return ((Evaluator) payload).evaluate(strings[0], expr.split(""));

        return Resolver.resolve(expr, payload);
    }

    @Experimental
    public Object evaluateToString( String expr ) {
        // A null result, including a node with no payload, becomes a fresh empty string.
        Object result = evaluate(expr);
        if (result == null)
            return new String("");
        else
            return result.toString();
    }

    /**
     * Nodes from the ListenerHub constructor start with a null list, and nodes from the value
     * constructor start with an empty one; both count as leaves.
     */
    public boolean isLeaf () {
        return children == null || children.size() <= 0;
    }

    public TreeNode2 getParent () {
        return this.parent;
    }

    public ArrayList<TreeNode2> getChildren() {
        return this.children;
    }

    public void setPayload(Attachment payload) {
        this.payload = payload;
    }

    public void setParent(TreeNode2 parent) {
        this.parent = parent;
    }

    public Attachment getPayload() {
        return this.payload;
    }

    // the value the node shows: the one it was made with, else its payload
    public Object getValue() {
        return this.value != null ? this.value : this.payload;
    }

    public Object getUserObject() {
        return getValue();
    }

    public Object getItem() {
        return getValue();
    }

    // a node that is not picked by itself passes a pick on to the nodes below it
    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return this.checked;
    }

    // checking a node checks the nodes below it
    public void setChecked(boolean checked) {
        this.checked = checked;
        if ( children != null ) {
            for ( TreeNode2 child : children )
                child.setChecked( checked );
        }
    }

    public TreeNode2 ( ListenerHub type ) {
        this.parent = null;
        this.type = type;
    }

    public TreeNode2 ( Object value, boolean checked, boolean selectable ) {
        this.value = value;
        this.checked = checked;
        this.selectable = selectable;
        this.children = new ArrayList<TreeNode2>();
    }

    /**
     * The new child takes this node's type, and addChild(TreeNode2) sets its parent.
     */
    public void addChild( Attachment alloy ) {
        TreeNode2 child = new TreeNode2( type );
        child.setPayload( alloy );
        addChild(child);
    }

    public void addChild( TreeNode2 child ) {
        // The list is created lazily, so nodes built without one can still take children.
        if ( children == null )
            children = new ArrayList<TreeNode2>();

        children.add(child);
        child.setParent( this );
    }

    // adds a node for the payload unless the tree holds one already
    public void addNode (Attachment payload) {
        // The search covers only the nodes below this one, not this node's own payload.
        if ( findNode(payload) == null )
            addChild(payload);
    }

    /**
     * Compares payloads by reference with ==, so an equal but distinct Attachment is not a match.
     */
    public TreeNode2 findNode (Attachment payload) {

        if ( children == null )
            return null;

        // Checks all direct children first, then searches each child's subtree in order, and
        // returns the first match found.
        for ( TreeNode2 child : children ) {
            if ( child.getPayload() == payload )
                return child;
        }

        for ( TreeNode2 child : children ) {
            TreeNode2 next = child.findNode( payload );
            if ( next != null )
                return next;
        }

        return null;
    }

    public void removeNode (Attachment alloy) {
        if ( children == null )
            return;

        TreeNode2 node = findNode(alloy);

        if (node != null) {
            TreeNode2 parent = node.getParent();
            // Only the first matching node is removed, together with its whole subtree; the
            // removed node still keeps its parent reference.
            if ( parent != null && parent.getChildren() != null )
                parent.getChildren().remove( node );
        }

    }

    @Override
    public ValueTreeNode export (boolean calc) {
        ValueTreeNode value = new ValueTreeNode();

        value.addValue( new NodeValue(this) );

        // The payload's measurements become leaves placed ahead of the exported child nodes.
        List<Measurement> items = payload != null ? payload.getMeasurements() : null;
        if (items != null) {
            // each stop is a leaf of the node
            for ( Measurement item : items ) {
                // If one measurement fails, the error is logged and that leaf is skipped; the rest
                // of the export goes on.
                try {
                    ValueTreeNode leaf = new ValueTreeNode();
                    leaf.addValue( new NodeValue(item) );
                    value.addChild(leaf);
                } catch (Exception e) {
                    Log.LOGGER.error(strings[2]);
                    Log.LOGGER.error(Log.stackTrace(e));
                }
            }
        }

        if ( children != null ) {
            for ( Availability child : children ) {
                try {
                    // Children are exported with calc false, so calculate runs only once, on the
                    // tree returned by the outermost call.
                    value.addChild(child.export(false));
                } catch (Exception e) {
                    Log.LOGGER.error(strings[1]);
                    Log.LOGGER.error(Log.stackTrace(e));
                }
            }
        }

        if (calc)
            value.calculate();
        return value;
    }
}
