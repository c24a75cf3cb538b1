/*
 * Handles left clicks on the check column, view column 1, of a JXTreeTable listing FileModel
 * colours. The clicked node's new state is the inverse of the cell's current Boolean; a
 * non-selectable node applies it to its children, while Ctrl or Alt makes the node exclusive by
 * setting every other colour to the Alt state. Afterwards the table is disabled and repainted,
 * FileModel.refresh is started, and the table is re-enabled when that future completes.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.jdesktop.swingx.JXTreeTable;

class TreeCheckClickListener extends MouseAdapter {
    TreeCheckClickListener(final FileModel _owner, final JXTreeTable comp) {
        this.owner = _owner;
        this.tree = comp;
    }
    
    final FileModel owner;
    private final JXTreeTable tree;
    
    @Override
    public void mouseClicked(final MouseEvent e) {
        // Whether the marker is null decides if the labelled block is left early after each branch
        // and whether the colour loop starts before testing hasNext.
        final Guard2[] markerName = AbstractSpatialSource.getMarker();
        final Point p1 = new Point(e.getX(), e.getY());
        final int col = tree.columnAtPoint(p1);
        
        if (col != 1) {
            return;
        }
        final int row = tree.rowAtPoint(p1);
        // The cast assumes every row of the tree holds a TreeNode2.
        final TreeNode2 upoint = (TreeNode2) tree.getPathForRow(row).getLastPathComponent();
        final List<SelectableColor> rowSet = new LinkedList<>();
        // Shared by all branches: looks up the node's colour by its string value, records it in
        // rowSet and sets its selection; nodes without a colour are skipped.
        final BiConsumer<TreeNode2, Boolean> clickListener = (node, checked) -> {
            final SelectableColor nc = findNode(node);
            if (nc == null) return;
            else rowSet.add(nc);
            nc.setSelected(checked);
        };
        
        switch (e.getButton()) {
        case MouseEvent.BUTTON1:
            
            if (col == 1) {
                // Example: a cell showing TRUE yields isSelected false, so the click unchecks the
                // node.
                final boolean isSelected = !((Boolean) tree.getValueAt(row, col)).booleanValue();
                
                condition: {
                    // A non-selectable node acts as a group: its expanded state follows the new
                    // value and each child receives it.
                    if (!upoint.isSelectable()) {
                        upoint.setExpanded(isSelected);
                        upoint.getChildren().forEach(
                                (p2) -> {
                                    clickListener.accept(p2, Boolean.valueOf(isSelected));
                                });
                        if (markerName != null) break condition;
                    }
                    if (e.isControlDown() || e.isAltDown()) {
                        // Ctrl checks the clicked node and Alt unchecks it, then all other colours
                        // get isAltDown, so Ctrl leaves only this node selected and Alt selects
                        // all but it.
                        clickListener.accept(upoint, e.isControlDown());
                        final SelectableColor kc2 = findNode(upoint);
                        final Iterator<SelectableColor> others = owner.colors.values().iterator();
                        // without a marker the first entry is taken before hasNext is checked
                        boolean first = markerName == null;
                        while (first || others.hasNext()) {
                            first = false;
                            final SelectableColor k2 = others.next();
                            // Identity comparison skips the clicked node's own colour so the state
                            // set just above is kept.
                            if (k2 == kc2) continue;
                            k2.setSelected(e.isAltDown());
                        }
                        if (markerName != null) break condition;
                    }
                    clickListener.accept(upoint, isSelected);
                }
                
                // The table stays disabled until the refresh future finishes, so no further clicks
                // arrive while the refresh runs.
                tree.setEnabled(false);
                tree.repaint();
                final CompletableFuture<?> cs = owner.refresh();
                final JXTreeTable nt1 = tree;
                cs.thenRun(() -> { nt1.setEnabled(true); });
                break;
            }
        default:
            break;
        }
    }
    
    private SelectableColor findNode(final TreeNode2 _killer) {
        // Node values are used as String keys into the owner's colours, so a value of another type
        // fails the cast.
        final String key = (String)_killer.getValue();
        final SelectableColor color = owner.getColor(key);
        return color;
    }
    
}
