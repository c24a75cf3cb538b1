package unnamed;

import java.util.ArrayList;

// the tree table of the pages (MainWindow2's page tab): built from the page model, rebuilt when its pages change
public class RecordTree extends DraggableTreeTable implements PageFilterListener {

    private final PageModel pageModel;

    public RecordTree(PageModel pageModel, FilteredTreeTableModel treeTableModel, String[] settingsKeys, PropertyMap settingsStore, boolean enabled, int mode, PropertyMap firstStore, PropertyMap secondStore, ArrayList<?> stores, PropertyMap lastStore) {
        super(treeTableModel, settingsStore, enabled, mode, firstStore, secondStore, stores, lastStore);
        this.pageModel = pageModel;
        // Registered in the constructor, so the tree hears page changes from the moment it exists.
        pageModel.addListener(this);
    }

    @Override
    public void applyFilter(PageFilter filter) {
        // The filter itself is not read here; any change reloads the whole tree.
        this.reload();
    }

    @Override
    protected TreeNode3 createSource() {
        // A fresh tree from the page model on each call.
        return this.pageModel.buildTree();
    }
}
