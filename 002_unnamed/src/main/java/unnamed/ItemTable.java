package unnamed;

import java.util.ArrayList;

// the item table of the main window: a tree table over the item grouping (a sibling of DetailTreeTable and ValueTree)
public class ItemTable extends DraggableTreeTable {
    private final Grouping grouping;

    public ItemTable(Grouping grouping, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        this.grouping = grouping;
    }

    @Override
    protected TreeNode3 createSource() {
        return this.grouping.buildTree();
    }
}
