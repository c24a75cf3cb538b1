package unnamed;

import java.util.ArrayList;
import java.util.List;

// a node of the folder tree a TreeDispatcher keeps: the folder it stands for and the nodes below it
public class SequenceNode implements TreeElement {

    private final TreeDispatcher tree;
    private Folder folder;
    private final List<SequenceNode> children = new ArrayList<>();

    public SequenceNode(TreeDispatcher tree) {
        this.tree = tree;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void addChild(SequenceNode child) {
        children.add(child);
    }

    // adds a copy of each node below this one to the target
    public void copyTo(TreeNode3 target) {
        for (SequenceNode child : children) {
            // Children are added as non-top-level copies; each copy's content wraps the live node,
            // not a snapshot of it.
            target.addChild(child.buildTree(false));
        }
    }

    @Override
    public TreeNode3 buildTree(boolean toplevel) {
        TreeNode3 node = new TreeNode3();
        node.setContent(new NodeTransferable(this));
        copyTo(node);
        return node;
    }

    // drops the nodes of the folder anywhere below this one
    public void removeFolder(Folder removed) {
        // A matching node is dropped together with its whole subtree; equals decides the match,
        // and it applies at every depth.
        children.removeIf(child -> child.folder != null && child.folder.equals(removed));
        // Recursion runs only over the children that remain.
        for (SequenceNode child : children) {
            child.removeFolder(removed);
        }
    }

    // lets the nodes that stand for the folder hold its new state
    public void updateFolder(Folder changed) {
        for (SequenceNode child : children) {
            if (child.folder != null && child.folder.equals(changed)) {
                // Swaps in the instance that equals the old one, so the node holds the current
                // state.
                child.folder = changed;
            }
            child.updateFolder(changed);
        }
    }
}
