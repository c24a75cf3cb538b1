package unnamed;

import java.util.ArrayList;
import java.util.List;

// a node of a NodeTreeModel: one chart node and the nodes below it; fill() mirrors the branch into a tree
// table's data source, each row carrying its chart node's model
public class ChartTreeNode extends NodeHolder {
    private final NodeTreeModel model;
    private final List<ChartTreeNode> children = new ArrayList<>();

    public ChartTreeNode(NodeTreeModel model) {
        this.model = model;
    }

    public void addChild(ChartTreeNode child) {
        // Null children are ignored.
        if (child != null) {
            children.add(child);
        }
    }

    public void fill(DataSource ref) {
        for (ChartTreeNode child : children) {
            DataSource row = new DataSource();
            ChartNode node = child.getNode();
            // A node that is not Buildable gets a row carrying a transferable with null.
            row.add(new ModelTransferable(node instanceof Buildable buildable ? buildable : null));
            // The child's branch is filled before its row is attached to ref.
            child.fill(row);
            ref.addChild(row);
        }
    }
}
