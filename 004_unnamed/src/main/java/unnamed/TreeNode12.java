package unnamed;

import annotations.Bindable;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of an evaluation tree holding a route value and optional child nodes
 */
public class TreeNode12 implements TreeElement {
    /**
     * A node without a value evaluates to null and builds no value rows.
     */
    private Route value = null; // value held by this node, if any
    /**
     * Stays null until the first child is added.
     */
    private ArrayList<TreeNode12> children = null; // children, if any, this node has
    private TreeNode12 parent; // parent, if any
    private ModelEventBroadcaster context; // context shared by all nodes of the tree

    public ModelEventBroadcaster getContext() {
        return context;
    }

    /**
     * get list of values associated with this node
     * @return list of values associated with this node
     */
    public List<Measurement> getValues() {
        return value != null ? value.getSteps() : null;
    }

    /**
     * Evaluate node and return data associated with it
     * @param expression expression to be evaluated
     * @return results of evaluation or null if the node has no value
     */
    @Bindable
    public Object evaluate(String expression) {
        if (value == null) return null;
        // Array evaluators get the expression split into single characters. All other routes go
        // through AttributeResolver.
        if (value instanceof ArrayEvaluator) {
            // Splitting on an empty pattern yields one element per character: "ab" gives {"a",
            // "b"}.
            String dx[] = expression.split("");
            return ((ArrayEvaluator)value).evaluate(strings[0], dx);
        } else {
            return AttributeResolver.resolve(expression, value);
        }
    }

    /**
     * Evaluate node and return data associated with it
     * @param expression expression to be evaluated
     * @return string representation of results of evaluation
     */
    @Bindable
    public Object evaluateToString(String expression) {
        Object o = evaluate(expression);
        // A null result becomes an empty string, so bound text never sees null.
        if (o == null)
            return new String("");
        return o.toString();
    }

    /**
     * Test if this node represents a leaf node in a tree
     * @return true if this node represents a leaf node in a tree
     */
    public boolean isLeaf() {
        // A node is a leaf when it has no child list or the list is empty. Values alone do not
        // make it an inner node.
        return !(children != null && children.size() > 0);
    }

    /**
     * Get parent of this node
     * @return parent or null if root
     */
    public TreeNode12 getParent() {
        return parent;
    }

    /**
     * Get list of children, if any
     * @return list of children of this node or null if none
     */
    public ArrayList<TreeNode12> getChildren() {
        return children;
    }

    /**
     * Set node value
     * @param node value of node
     */
    public void setValue(Route node) {
        this.value = node;
    }

    /**
     * Set parent
     * @param parent parent of this node or null if root
     */
    public void setParent(TreeNode12 parent) {
        this.parent = parent;
    }

    /**
     * Get node value
     * @return value of this node or null if none
     */
    public Route getValue() {
        return value;
    }

    /**
     * Set up tree
     * @param context context shared by the tree
     */
    public TreeNode12(ModelEventBroadcaster context) {
        parent = null;
        this.context = context;
    }

    /**
     * Add value to tree
     * @param value value to be added
     */
    public void addValue(Route value) {
        // The new node shares this node's context.
        TreeNode12 node = new TreeNode12(context);
        node.setValue(value);
        addChild(node);
    }

    public void addChild(TreeNode12 node) {
        if (children == null)
            children = new ArrayList<TreeNode12>();
        children.add(node);
        // The parent link lets removeNode find the list that holds a node found deeper down.
        node.setParent(this);
    }

    /**
     * Find node with value
     * @param value value of node to find
     * @return first node found with value or null if none found
     */
    public TreeNode12 findNode( Route value)
    {
        // Nodes are compared by identity (==), not equals. Direct children are checked before any
        // subtree, so the shallowest match at the first level wins.
        if (children == null) return null;

        for (TreeNode12 c : children) {
            if (c.getValue() == value)
                return c;
        }
        for (TreeNode12 c : children) {
            // A deeper match returns the matching node itself, not the child above it.
            TreeNode12 found = c.findNode(value);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Remove node at value
     * @param value target to remove
     */
    public void removeNode( Route value)
    {
        // With no children nothing can match, and this node itself is never removed.
        if (children == null) return;
        // Only the first match is removed, from its actual parent, which can lie below this node.
        TreeNode12 node = findNode(value);
        if (node != null) {
            TreeNode12 parent = node.getParent();
            if (parent != null) {
                if (parent.getChildren() != null)
                    parent.getChildren().remove(node);
            }
        }
    }

    /**
     * Build evaluable tree
     * @param normalize true to normalize the built tree
     * @return tree built from this node, its values and its children
     */
    @Override
    public TreeNode3 buildTree(boolean normalize)
    {
        TreeNode3 tree = new TreeNode3();
        tree.setData(new DataSourceTransferable(this));

        // Value steps are added before child nodes. Every subtree is built without normalizing, so
        // finish runs at most once, at the top.
        List<Measurement> values = value != null ? value.getSteps() : null;
        if (values != null) {
            for (Object item : values) {
                // The cast is outside the try, so a step that is not a TreeElement ends the whole
                // build. Only failures inside a child's own build are logged and skipped.
                TreeElement dm = (TreeElement) item;
                try {
                    tree.addChild(dm.buildTree(false));
                } catch (Exception ex) {
                    Log.logger.error(strings[2]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        if (children != null) {
            for (TreeElement dm : children) {
                try {
                    tree.addChild(dm.buildTree(false));
                } catch (Exception ex) {
                    Log.logger.error(strings[1]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        }

        // Normalizing happens only after every row has been added.
        if (normalize) tree.finish();

        return tree;
    }

    private static final String[] strings;

    // decodes the packed string table in chunks
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (119 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
