package unnamed;

import annotations.NotNull;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The <code>DataTreeNode</code> class implements a multi-column tree node holding a
 * {@link NodeValue} as its user object.
 * <p>
 * The column values are obtained by evaluating the node's column strings with its {@link NodeValue}.
 * </p>
 */
public class DataTreeNode extends AbstractMutableTreeTableNode {

    private String[] values;

    /**
     * A method to construct one node of the Tree.
     *
     * @param value   The value held in the node
     * @param values  The strings evaluated for the column values of the node
     */
    public DataTreeNode (NodeValue value,  String[] values) {
        super (value);
        this.values = values != null ? values.clone () : new String[] {};
    }

    // The filter held by this node's NodeValue, or null if there is none
    public Availability getFilter () {
        NodeValue nv = getNodeData ();
        return nv != null ? (Availability) nv.getValue () : null;
    }

    /**
     * Obtain the number of values associated with the node.
     *
     * @return  The value count
     */
    public int getColumnCount () {
        return values.length;
    }

    /**
     * Obtain the value at the specified column index. Any exceptions encountered will result in no value.
     *
     * @param column  The column index
     * @return        The value (or null)
     */
    public Object getValueAt (int column) {
        NodeValue nv = getNodeData ();
        Object rslt = null;
        try {
            rslt = nv.evaluate (values [column]);
        } catch (Exception e) {
            Log.logger.error (e);
        }
        return rslt;
    }

    /**
     * Create the list of children of the node.
     *
     * @return A list of tree nodes
     */
    @Override
    protected List<MutableTreeTableNode> createChildrenList() {
        return new CopyOnWriteArrayList<MutableTreeTableNode>();
    }

    /**
     * Obtain the {@link NodeValue} associated with the node.
     *
     * @return  This node's {@link NodeValue}
     */
    public NodeValue getNodeData () {
        return  (NodeValue) getUserObject ();
    }

    /**
     * Is this node or one of its ancestors in the specified list?
     *
     * @param nodes  The specified nodes
     * @return       True (one is found) or false
     */
    public boolean isInSubtree (@NotNull List<DataTreeNode> nodes) {
        if (nodes.contains (this)) {
            return true;
        }

        TreeTableNode tn = getParent ();
        if (tn instanceof DataTreeNode) {
            return ((DataTreeNode) tn).isInSubtree (nodes);
        }

        return false;
    }

    /**
     * Check that this node's filter includes the filter of every node in the list.
     *
     * @param nodes     The specified nodes
     * @return          True (the nodes match) or false (they do not)
     */
    public boolean matchesAll (@NotNull List<DataTreeNode> nodes) {
        String indx = BaseTree.getCurrentKey ();
        Availability avail = getFilter ();
        Iterator<DataTreeNode> iter = nodes.iterator ();
        // Without a default name the first node is taken without testing whether one exists
        boolean first = indx == null;
        while (first || iter.hasNext ()) {
            first = false;
            if (!(avail.includes (iter.next ().getFilter ()))) {
                return false;
            }
        }
        return true;
    }

}
