/*
 * Handles clicks in column 1 of a tree table, whose cell holds a boolean. A click toggles the
 * node, pushes the new state to a branch's children and applies Ctrl/Alt bulk selection across the
 * owner's items. It then disables the table until the owner's reload finishes. Nodes reach items
 * through their String key, and Flags2.isActive() decides whether branch and modifier steps end
 * early.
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

class TreeTableClickListener extends MouseAdapter {
    final FileIndex owner;
    private final JXTreeTable treeTable;

    TreeTableClickListener(FileIndex owner, JXTreeTable treeTable) {
    	this.owner = owner;
        this.treeTable = treeTable;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    	boolean flag = Flags2.isActive();
    	
        Point point = new Point(e.getX(), e.getY());
        int column = this.treeTable.columnAtPoint(point);
        if (column != 1)
            return;
        
        int row = this.treeTable.rowAtPoint(point);
        TreeNode2 node = (TreeNode2)this.treeTable.getPathForRow(row).getLastPathComponent();
        List<TreeNodeItem> items = new LinkedList<>();
        // Sets a node's item to the given state and records it; nodes with no matching item are
        // skipped.
        BiConsumer<TreeNode2, Boolean> handler = (child, state) -> {
        	TreeNodeItem item = this.findNode(child);
        	if (item == null)
        		return;
        	
            items.add(item);
            item.setSelected(state);
        };
        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                boolean value;
                
                if (column != 1)
                    break;
                
                // The new state inverts the cell's current boolean, so a checked row (true)
                // becomes false.
                value = !(boolean)this.treeTable.getValueAt(row, column);
                update: {
                    // A branch stores the state on itself and on each child; without the flag it
                    // then continues into the modifier and own-node steps.
                    if (!node.isLeaf()) {
                        node.setChecked(value);
                        node.getChildren().forEach(child -> handler.accept(child, value));
                        if (flag)
                        	break update;
                    }

                    if (e.isControlDown() || e.isAltDown()) {
                        // Ctrl selects the clicked node's item and every other item is set to the
                        // Alt state, so Ctrl+click leaves only this item selected and Alt+click
                        // selects all except this one.
                        handler.accept(node, e.isControlDown());
                        
                        TreeNodeItem item = this.findNode(node);
                        Iterator<TreeNodeItem> iterator = this.owner.itemsByKey.values().iterator();
                        // Without the flag the first element is taken before any hasNext check
                        boolean checkNext = flag;
                        // Alternates between a hasNext check and taking one element, skipping the
                        // clicked node's own item.
                        while (true) {
                            if (checkNext) {
                                if (!iterator.hasNext())
                                    break;
                                checkNext = false;
                            } else {
                                TreeNodeItem x = iterator.next();
                                if (x != item)
                                    x.setSelected(e.isAltDown());
                                checkNext = true;
                            }
                        }
                        if (flag)
                        	break update;
                    }
                    handler.accept(node, value);
                }
                
                // Re-enabled by thenRun only once the reload future completes.
                this.treeTable.setEnabled(false);
                this.treeTable.repaint();
                
                CompletableFuture<Void> future = this.owner.reload();
                JXTreeTable table = this.treeTable;
            	future.thenRun(() -> table.setEnabled(true));
            	
                break;
            }
        }
    }
    
    private TreeNodeItem findNode(TreeNode2 node) {
    	String cc = (String)node.getKey();
    	return this.owner.findItem(cc);
    }
}
