package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the picker tree: a chart node (a task or one of its tracks), whether it is checked (holds the entry) and
 * whether it can be picked.
 */
public class PickerNode {

    /**
     * Only checked can change after construction; the node and selectable are fixed.
     */
    private final ChartNode node;
    private boolean checked;
    private final boolean selectable;
    private final List<PickerNode> children = new ArrayList<>();

    public PickerNode(ChartNode node, boolean checked, boolean selectable) {
        this.node = node;
        this.checked = checked;
        this.selectable = selectable;
    }

    public ChartNode getNode() {
        return node;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public List<PickerNode> getChildren() {
        // The live list: the tree is built by adding to it.
        return children;
    }

    @Override
    public String toString() {
        // An empty string when the node or its name is null.
        return node != null && node.getName() != null ? node.getName() : "";
    }
}
