package unnamed;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * A tree table model over a tree of nodes with named columns; the first column shows the node
 * itself, the others what a tree table node holds in them.
 */
public class EntryTreeModel extends AbstractTreeTableModel {

    public final Object defaultRoot;
    public final AtomicInteger idCounter = new AtomicInteger();
    private final String[] columnNames;

    public EntryTreeModel(Object root, String[] columnNames) {
        super(root);
        this.defaultRoot = root;
        // The array is copied so that later changes to the caller's array leave the columns alone;
        // null gives zero columns.
        this.columnNames = columnNames != null ? columnNames.clone() : new String[0];
    }

    public String[] columnNames() {
        // Each call returns a fresh copy, so callers cannot change the model's names.
        return columnNames.clone();
    }

    public String[] getColumnNames() {
        return columnNames();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        // Indexes past the named columns fall back to the parent's name, and a negative index
        // throws.
        return column < columnNames.length ? columnNames[column] : super.getColumnName(column);
    }

    @Override
    public Object getValueAt(Object node, int column) {
        // A table node answers only for the columns it has. Otherwise column 0 shows the node
        // itself and the other columns are null.
        if (node instanceof TreeTableNode tableNode && column < tableNode.getColumnCount()) {
            return tableNode.getValueAt(column);
        }
        return column == 0 ? node : null;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // A parent that is not a TreeNode has no children: null child, zero count, and index -1.
        return parent instanceof TreeNode node ? node.getChildAt(index) : null;
    }

    @Override
    public int getChildCount(Object parent) {
        return parent instanceof TreeNode node ? node.getChildCount() : 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof TreeNode node && child instanceof TreeNode childNode) {
            return node.getIndex(childNode);
        }
        return -1;
    }

    // the document node at the model's root (a project's tree model, AppContext4.getTreeModel); GUESS: null when the
    // root is no document node
    public LargeTextNode getRootNode() {
        return getRoot() instanceof LargeTextNode node ? node : null;
    }

    // the node holding the value, searched from the node given (the root when none); null when none holds it
    public DataTreeNode nodeFor(Object value, Object from) {
        // The search is depth-first, parent before children, and the first match in child order
        // wins; recursion grows as deep as the tree.
        Object start = from != null ? from : getRoot();
        // Objects.equals is used, so a null value matches the first node whose user object or data
        // is null.
        if (start instanceof DataTreeNode node
                && (Objects.equals(node.getUserObject(), value) || Objects.equals(node.getNodeData(), value))) {
            return node;
        }
        for (int i = 0; i < getChildCount(start); i++) {
            DataTreeNode found = nodeFor(value, getChild(start, i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the value tree of the node (a TreeNode2) and of its children the criteria match (all without criteria)
    // (GUESS: the selection model and the flag are not read)
    public ValueTreeNode loadModel(Object root, ConditionNode2 criteria, TreeSelectionModel selection, boolean flag) {
        // Anything that is not a TreeNode2 gives an empty node, never null.
        if (!(root instanceof TreeNode2 node)) {
            return new ValueTreeNode();
        }
        ValueTreeNode result = new ValueTreeNode(node);
        result.addValue(new NodeValue(node.getValue()));
        for (TreeNode2 child : node.getChildren()) {
            // A child the criteria reject is skipped together with its whole subtree.
            if (criteria == null || criteria.matches(child.getValue())) {
                result.addChild(loadModel(child, criteria, selection, flag));
            }
        }
        return result;
    }
}
