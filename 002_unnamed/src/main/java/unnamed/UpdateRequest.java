package unnamed;

/**
 * What a tree load hands back to its model: the loaded tree, how to expand it, the table it is shown in,
 * and the model's request count when the load was asked for (a later request makes it stale).
 */
public class UpdateRequest {
    final TreeNode3 model;
    private final int stamp;
    private final ExpandMode mode;
    private final DraggableTreeTable table;
    private final boolean initialExpand;

    public UpdateRequest(int stamp, TreeNode3 model, ExpandMode mode, DraggableTreeTable table, boolean initialExpand) {
        this.stamp = stamp;
        this.model = model;
        this.mode = mode;
        this.table = table;
        this.initialExpand = initialExpand;
    }

    public int getStamp() {
        return stamp;
    }

    public ExpandMode getMode() {
        return mode;
    }

    public DraggableTreeTable getTable() {
        return table;
    }

    public boolean isInitialExpand() {
        return initialExpand;
    }
}
