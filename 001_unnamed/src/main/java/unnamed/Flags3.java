package unnamed;

import java.util.List;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

// the tree tables over a FileTreeModel: their root node is built by the subclass, and while the tree is being
// rebuilt (updating) repaints are held back and selections are not acted on
public abstract class Flags3 extends BaseTree {
    private boolean suppressRepaint;

    public Flags3(TreeTableModel model, TreeCellRenderer renderer, int rowHeight) {
        super(model, renderer, rowHeight);
    }

    public Flags3(TreeTableModel model, PropertyMap settings, boolean dragEnabled, int rowHeight, PropertyMap hiddenColumns,
            PropertyMap fixedColumns, List<? extends PropertyMap> selectedNames, PropertyMap expandedNames) {
        super(model, settings, dragEnabled, rowHeight, hiddenColumns, fixedColumns, selectedNames, expandedNames);
    }

    public void setSuppressRepaint(boolean suppressRepaint) {
        this.suppressRepaint = suppressRepaint;
    }

    public boolean isSuppressRepaint() {
        return suppressRepaint;
    }

    @Override
    public void setBusy(boolean busy) {
        setSuppressRepaint(busy);
    }

    @Override
    public boolean isBusy() {
        return isSuppressRepaint();
    }

    public boolean isUpdating() {
        return isBusy();
    }

    public void setUpdating(boolean updating) {
        setBusy(updating);
    }

    @Override
    protected Object createModel() {
        // The model object made here is the root node the subclass builds, not a TreeTableModel.
        return createRootNode();
    }

    protected DataSource createRootNode() {
        // By default this is the current root, so without an override reloadModel sets the same
        // root again.
        return getDataSource();
    }

    public FileTreeModel getFileModel() {
        // Null when the table's model is no FileTreeModel.
        return getTreeTableModel() instanceof FileTreeModel model ? model : null;
    }

    public DataSource getDataSource() {
        return getTreeTableModel().getRoot() instanceof DataSource root ? root : null;
    }

    // the content shown in the selected row
    public Buildable getSelectedItem() {
        TreePath path = getTreeSelectionModel().getSelectionPath();
        if (path == null || !(path.getLastPathComponent() instanceof DataSource node)) {
            return null;
        }
        // Null when nothing is selected, the row is no DataSource, or its user object is no
        // ModelTransferable.
        return node.getUserObject() instanceof ModelTransferable model ? model.getContent() : null;
    }

    // puts the root the subclass builds now in place of the old one
    public void reloadModel() {
        // The earlier busy state is restored rather than cleared, so a reload inside an outer
        // update leaves the table busy.
        boolean busy = isBusy();
        setBusy(true);
        try {
            Object root = createModel();
            // A root that is no TreeTableNode, or a model that is no DefaultTreeTableModel, leaves
            // the old root in place.
            if (root instanceof TreeTableNode node && getTreeTableModel() instanceof DefaultTreeTableModel model) {
                model.setRoot(node);
            }
        } finally {
            setBusy(busy);
        }
        // reload runs only after the previous busy state is back.
        reload();
    }
}
