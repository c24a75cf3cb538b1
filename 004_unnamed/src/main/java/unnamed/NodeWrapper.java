package unnamed;

import java.util.ArrayList;
import java.util.List;

// one chart element of a schedule model, with the elements below it
public class NodeWrapper {
    private ChartElement item;
    private final List<NodeWrapper> children = new ArrayList<>();

    public NodeWrapper(ScheduleModel model) {
    }

    public void setItem(ChartElement item) {
        this.item = item; }

    public void addChild(NodeWrapper child) {
        children.add(child); }

    // adds a node for each element below this one to the given tree node, recursively
    public void populate(TreeNode3 parent) {
        // Each child gets its own tree node, and its children go under that node, not under the
        // parent.
        for (var child : children) {
            TreeNode3 node = new TreeNode3();
            // An element without an item still gets a node, only without a name.
            if (child.item != null) {
                node.setName(child.item.getName()); }
            parent.addChild(node);
            child.populate(node); }
    }
}
