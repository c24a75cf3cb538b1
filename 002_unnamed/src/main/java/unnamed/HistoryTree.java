package unnamed;

import java.util.ArrayList;

// the tree table of the links (MainWindow2's link tab): built from the link model, reloaded when its links change
public class HistoryTree extends DraggableTreeTable {

    private final LinkModel linkModel;

    public HistoryTree(LinkModel linkModel, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        this.linkModel = linkModel;
    }

    @Override
    protected TreeNode3 createSource() {
        // Each call builds a new tree from the link model.
        return this.linkModel.buildTree();
    }
}
