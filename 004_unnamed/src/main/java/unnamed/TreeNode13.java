package unnamed;

import annotations.Bindable;

import java.util.ArrayList;
import java.util.List;

/** Tree model node */
public class TreeNode13 {

    /** Model */
    private Track model = null;
    
    private TreeModelManager tree;
    
    private TreeNode13 parent;
    private List<TreeNode13> children;

    public TreeModelManager getTree() {
        return tree;
    }
    
    // Model logic -----------------------------------------------------------------------------------

    public List<Entry> getItems() {
        return (model != null) ? model.getInfo() : null;
    }
    
    // Properties ------------------------------------------------------------------------------------

    /** Get property by name */
    @Bindable
     public Object getProperty(final String name) {
        // Without a model every property reads as null, and its text reads as empty.
        if (model == null) {
            return null;
        }
        return AttributeResolver.resolve(name, model);
    }
    
    @Bindable
    public Object getPropertyText(final String name) {
        final Object obj = getProperty(name);
        if (obj == null) {
            // A null property becomes an empty string for bound text.
            return new String("");
        }
        return obj.toString();
    }

    public boolean isLeaf() {
        // Leaf when there is no child list or it is empty. Items do not count as children.
        return (children == null || children.size() <= 0);
    }

    public TreeNode13 getParent() {
        return parent;
    }

    public List<TreeNode13> getChildren() {
        return children;
    }

    public void setModel(final Track model) {
        this.model = model;
    }

    public void setParent(final TreeNode13 parent) {
        this.parent = parent;
    }
    
    public Track getModel() {
        return model;
    }

    public TreeNode13(final TreeModelManager tree) {
        this.model = null;
        this.children = null;
        this.parent = null;
        this.tree = tree;
    }

    /** Fill target component*/
    public void populate(final TreeNode3 target) {
        // Items are added first, then one node per child carrying its model, and each child node
        // is filled recursively.
        final List<Entry> properties = getItems();
        if (properties != null) {
            for (final Entry prop : properties) {
                final TreeNode3 newNode = new TreeNode3();
                target.addChild(newNode);
                newNode.setData(new DataSourceTransferable(prop));
            }
        }
        if (children != null) {
            for (final TreeNode13 child : children) {
                final TreeNode3 childNode = new TreeNode3();
                target.addChild(childNode);
                childNode.setData(new DataSourceTransferable(child.getModel()));
                child.populate(childNode);
            }
        }
    }

    /** Add model to tree */
    public void addModelChild(final Track model) {
        // The new node shares this node's tree manager.
        final TreeNode13 node = new TreeNode13(tree);
        node.setModel(model);
        this.addChild(node);
    }

    /** Add child */
    public void addChild(final TreeNode13 child) {
        if (children == null) {
            children = new ArrayList<TreeNode13>();
        }
        children.add(child);
        child.setParent(this);
    }

    /** Find node by model; for a deeper match the direct child holding it is returned */
    public TreeNode13 findNode(final Track model) {
        if (children == null) {
            return null;
        }
        for (final TreeNode13 child : children) {
            // Models are compared by identity (==), not equals.
            if (child.getModel() == model) {
                return child;
            }
        }
        for (final TreeNode13 child : children) {
            final TreeNode13 node = child.findNode(model);

            if (node != null) {
                return child;
            }
        }
        return null;
    }
    
    /** Remove model from tree */
    public void removeNode(final Track model) {
        if (children == null) {
            return;
        }
        // For a deeper match findNode returns the direct child that holds it, so the whole branch
        // containing the model is removed from this node's list.
        final TreeNode13 node = findNode(model);
        if (node != null) {
            final TreeNode13 prnt = node.getParent();
            if (prnt != null) {
                if (prnt.getChildren() != null) {
                    prnt.getChildren().remove(node);
                }
            }
        }
    }

    /**
     * Always returns a new, empty list, whatever is passed.
     */
    public List<PropertyBag> collectRows(final Object mgr) {
        return new ArrayList<PropertyBag>();
    }
}
