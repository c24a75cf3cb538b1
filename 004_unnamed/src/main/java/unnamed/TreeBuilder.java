package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the task tree of an event dispatching model: holds a task and its child nodes
 */
public class TreeBuilder implements TreeElement {
    private RouteWriter task = null;
    /**
     * Created on the first addChild; null means the node has no children.
     */
    private List<TreeBuilder> children = null;
    private TreeBuilder parent;
    private final EventDispatchingModel context;

    public TreeBuilder(EventDispatchingModel context) {
        this.context = context;
    }

    public RouteWriter getTask() {
        return task;
    }

    public void setTask(RouteWriter task) {
        this.task = task;
    }

    public void addChild(TreeBuilder node) {
        if (children == null)
            children = new ArrayList<TreeBuilder>();
        children.add(node);
        // A node is not taken out of an earlier parent's list, so a node added twice sits in both
        // lists, with parent pointing at the last one.
        node.parent = this;
    }

    /**
     * Checks the direct children first, then each child's subtree; tasks compare by identity, and
     * this node's own task is never matched.
     */
    private TreeBuilder findNode(RouteWriter task) {
        if (children == null) return null;
        for (TreeBuilder c : children) {
            if (c.getTask() == task)
                return c;
        }
        for (TreeBuilder c : children) {
            TreeBuilder found = c.findNode(task);
            if (found != null)
                return found;
        }
        return null;
    }

    public void removeTask(RouteWriter task) {
        TreeBuilder node = findNode(task);
        // Removes the found node together with its subtree; a task held only by this node is not
        // found.
        if (node != null && node.parent != null)
            node.parent.children.remove(node);
    }

    // a task that has no node yet gets one under this node
    public void updateTask(RouteWriter task) {
        // A task that already sits anywhere below stays where it is.
        if (findNode(task) == null) {
            TreeBuilder node = new TreeBuilder(context);
            node.setTask(task);
            addChild(node);
        }
    }

    @Override
    public TreeNode3 buildTree(boolean normalize) {
        TreeNode3 tree = new TreeNode3();
        tree.setData(new DataSourceTransferable(this));
        if (children != null) {
            for (TreeBuilder child : children) {
                // Children are built without normalizing, so finish runs once, on the top tree
                // only.
                tree.addChild(child.buildTree(false));
            }
        }
        if (normalize) tree.finish();
        return tree;
    }
}
