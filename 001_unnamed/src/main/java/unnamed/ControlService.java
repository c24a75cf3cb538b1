package unnamed;

import java.util.ArrayList;

// the info table of the timeline frame: the node model's tree, built again when the model reports its tree changed
public class ControlService extends Flags3 implements NodeListener2, ItemEventListener {
    private final NodeTreeModel provider;
    private final int matchIndex;

    public ControlService(NodeTreeModel provider, FileTreeModel model, String[] columns, PropertyMap settings,
            boolean dragEnabled, int rowHeight, PropertyMap hiddenColumns, PropertyMap fixedColumns,
            ArrayList<PropertyMap> selectedNames, PropertyMap expandedNames) {
        super(model, settings, dragEnabled, rowHeight, hiddenColumns, fixedColumns, selectedNames, expandedNames);
        this.provider = provider;
        // This is worked out once from the model at construction, and later model changes leave it
        // as it is.
        matchIndex = ColumnMenuTable.progressIndex(model);
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    /**
     * A structural change and a refresh both rebuild the whole model through createModel.
     */
    @Override
    public void treeChanged(NodeEvent event) {
        reloadModel();
    }

    @Override
    public void nodeChanged(NodeEvent event) {
        // A node change only repaints, and not at all while repaint is suppressed.
        if (!isSuppressRepaint()) {
            repaint();
        }
    }

    @Override
    public void treeRefreshed(NodeEvent event) {
        reloadModel();
    }

    @Override
    protected DataSource createModel() {
        return provider.createDescriptor();
    }
}
