package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

// the folder picker's tree (ItemActions.showFolderPicker): a double click on a folder moves the item there, out of the
// folder it was in, and closes the picker; the project is not needed for the move (folders hold their items)
class TreeClickListener extends MouseAdapter {
    private final JXTreeTable tree;
    private final Event5 item;
    private final Cell2 current;
    private final ParentFrame dialog;

    TreeClickListener(JXTreeTable tree, Event5 item, Project project, Cell2 current, ParentFrame dialog) {
        this.tree = tree;
        this.item = item;
        this.current = current;
        this.dialog = dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void mouseClicked(MouseEvent event) {
        // Single clicks only select; the move needs a double click.
        if (event.getClickCount() < 2) {
            return;
        }
        TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        // Only rows whose node holds a Cell2 count; clicks on empty space or other items leave the
        // picker open.
        if (path == null || !(path.getLastPathComponent() instanceof TreeNode2 node) || !(node.getItem() instanceof Cell2 folder)) {
            return;
        }
        // Picking the item's own folder moves nothing, but the picker still closes.
        if (folder != current) {
            // With no current folder, the item is only added to the new one.
            if (current != null) {
                current.getChildren().remove(item);
                current.setModified(true);
            }
            folder.getChildren().add(item);
            folder.setModified(true);
        }
        dialog.dispose();
    }
}
