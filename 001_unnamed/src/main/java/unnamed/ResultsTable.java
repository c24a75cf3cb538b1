package unnamed;

import java.util.ArrayList;

// the results table of the timeline frame: the item tree's result tree, built again when the tree reports its items
// or structure changed, repainted when one node changed (as MainTable)
public class ResultsTable extends Flags3 implements ItemListener3, ItemEventListener {
    private final ItemTree provider;
    private final int matchIndex;

    public ResultsTable(ItemTree provider, FileTreeModel model, String[] columns, PropertyMap settings, boolean dragEnabled,
            int rowHeight, PropertyMap hiddenColumns, PropertyMap fixedColumns, ArrayList<PropertyMap> selectedNames,
            PropertyMap expandedNames) {
        super(model, settings, dragEnabled, rowHeight, hiddenColumns, fixedColumns, selectedNames, expandedNames);
        this.provider = provider;
        // Computed once from the model given here; it is not recomputed when the model is rebuilt.
        matchIndex = ColumnMenuTable.progressIndex(model);
    }

    public int getMatchIndex() {
        return matchIndex;
    }

    @Override
    public void onNodeInserted(TreeEventData td) {
        // Inserts, removals, bulk updates and structure changes all rebuild the whole model.
        reloadModel();
    }

    @Override
    public void onNodeChanged(TreeEventData td) {
        // A single node change only repaints, and not at all while repaints are suppressed.
        if (!isSuppressRepaint()) {
            repaint();
        }
    }

    @Override
    public void onNodeRemoved(TreeEventData td) {
        reloadModel();
    }

    @Override
    public void onNodesUpdated(TreeEventData td) {
        reloadModel();
    }

    @Override
    public void onStructureChanged(TreeEventData td) {
        reloadModel();
    }

    @Override
    protected DataSource createModel() {
        // Called on each rebuild, so every reload takes a fresh result from the provider.
        return provider.buildResult();
    }
}
