/*
 * Keeps the FilteredTreeTableModel of a DraggableTreeTable in step with row expansion: expanding a
 * row adds its node to the model and collapsing removes it. While the model is loading, the node
 * is registered or unregistered as a listener first, and the legacy-mode flag decides whether that
 * replaces the add or remove or comes before it.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

public class TreeExpansionHandler implements TreeExpansionListener {
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        boolean legacyMode = DraggableTreeTable.isLegacyMode();
        FilteredTreeTableModel model = ((DraggableTreeTable) event.getSource()).getTreeModel();
        // The last path component has to be an ItemRowNode; any other node type throws
        // ClassCastException.
        ItemRowNode itemNode = (ItemRowNode) event.getPath().getLastPathComponent();
        TreeElement node = itemNode.getTransferable().getNode();
        if (model.isLoading()) {
            model.registerListener(node);
            if (legacyMode) {
                return;
            }
        }

        model.addNode(node);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        DraggableTreeTable source = (DraggableTreeTable) event.getSource();
        boolean notLegacyMode = DraggableTreeTable.isNotLegacyMode();
        FilteredTreeTableModel model = source.getTreeModel();
        ItemRowNode itemNode = (ItemRowNode) event.getPath().getLastPathComponent();
        TreeElement node = itemNode.getTransferable().getNode();
        if (model.isLoading()) {
            model.unregisterListener(node);
            // When isNotLegacyMode is false, unregistering is all that happens during loading,
            // mirroring the early return in treeExpanded.
            if (!notLegacyMode) {
                return;
            }
        }

        model.removeNode(node);
    }
}
