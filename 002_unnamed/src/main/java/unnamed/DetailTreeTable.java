package unnamed;

import java.util.ArrayList;

// the detail table of the main window: a tree table over the outline model (a sibling of ValueTree and ModuleTree)
public class DetailTreeTable extends DraggableTreeTable {
    private final OutlineModel outlineModel;

    public DetailTreeTable(OutlineModel outlineModel, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        this.outlineModel = outlineModel;
    }

    @Override
    protected TreeNode3 createSource() {
        return this.outlineModel.buildTree();
    }
}
