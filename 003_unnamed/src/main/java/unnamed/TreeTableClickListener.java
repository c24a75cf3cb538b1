/*
 * Handles primary clicks on the check column of a tree table of pages. A click inverts the clicked
 * row's check state. A group node passes the new state to its direct children, and Ctrl or Alt
 * sets the clicked entry against every other entry. The non-null state of Catalog flags decides
 * whether the later steps run. Afterwards the table is disabled until the host's asynchronous
 * flush completes, then enabled again.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.function.BiConsumer;

import org.jdesktop.swingx.JXTreeTable;

class TreeTableClickListener extends MouseAdapter {
    private final JXTreeTable treeTable;
    final PageCatalog host;

    TreeTableClickListener(PageCatalog host, JXTreeTable treeTable) {
        this.host = host;
        this.treeTable = treeTable;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Only null versus non-null matters. A non-null value ends a group click after its
        // children are set, and ends the Ctrl/Alt path before the final toggle.
        int[] flags = Catalog.getFlags();
        Point point = new Point(event.getX(), event.getY());
        int column = this.treeTable.columnAtPoint(point);
        // Column 1 holds the check boxes; clicks in any other column change nothing.
        if (column == 1) {
            int row = this.treeTable.rowAtPoint(point);
            // The last path component is the clicked tree node. Its value is the key for the host
            // entry.
            final ModelNode node = (ModelNode)this.treeTable.getPathForRow(row).getLastPathComponent();
            // Records every entry that applyCheck updates, in the order they were updated.
            final LinkedList<PageInfo> changed = new LinkedList<>();
            // A node whose value has no host entry is skipped without error and is not recorded.
            BiConsumer<ModelNode, Boolean> applyCheck = (target, value) -> {
                PageInfo item = lookupItem(target);
                if (item == null) {
                    return;
                } else {
                    changed.add(item);
                    item.setChecked(value);
                }
            };
            // Button 1 is the primary button; other buttons leave every check state unchanged.
            switch (event.getButton()) {
                case 1:
                    if (column == 1) {
                        // The cell's current value is read before anything is changed, and then
                        // inverted.
                        boolean newState = !(Boolean)this.treeTable.getValueAt(row, column);
                        handled: {
                            // A group node sets its own state and gives each direct child the same
                            // state; deeper descendants are not visited here.
                            if (!node.isLeaf()) {
                                node.setChecked(newState);
                                node.getChildren().forEach((child) -> {
                                    applyCheck.accept(child, newState);
                                });
                                // Without flags, a group click goes on to the modifier step and
                                // the plain toggle below.
                                if (flags != null) {
                                    break handled;
                                }
                            }

                            // Ctrl checks the clicked entry and unchecks all others; Alt does the reverse
                            if (event.isControlDown() || event.isAltDown()) {
                                applyCheck.accept(node, event.isControlDown());
                                PageInfo clicked = lookupItem(node);
                                Iterator entries = this.host.entries.values().iterator();
                                // checkNext alternates between testing hasNext and taking an
                                // entry. Starting true tests first; starting false takes an entry
                                // first.
                                boolean checkNext = flags != null;

                                while(true) {
                                    if (checkNext) {
                                        if (!entries.hasNext()) {
                                            if (flags == null) {
                                                break;
                                            }
                                            // When flags are set, the loop leaves the block and
                                            // skips the final toggle, so the clicked node keeps
                                            // the state Ctrl gave it. Without flags, the loop
                                            // breaks and the toggle below overrides it.
                                            break handled;
                                        }
                                        checkNext = false;
                                    } else {
                                        PageInfo entry = (PageInfo)entries.next();
                                        // Every other entry becomes checked with Alt and unchecked
                                        // with Ctrl alone. For example, Ctrl-clicking an unchecked
                                        // leaf with flags set leaves only that entry checked.
                                        if (entry != clicked) {
                                            entry.setChecked(event.isAltDown());
                                        }
                                        checkNext = true;
                                    }
                                }
                            }

                            // Also reached after the modifier loop when flags are null. For
                            // example, a plain click on a checked leaf gives newState false and
                            // unchecks its entry.
                            applyCheck.accept(node, newState);
                        }

                        // Disabling the table blocks further clicks until the flush finishes, and
                        // repaint shows the new check states right away.
                        this.treeTable.setEnabled(false);
                        this.treeTable.repaint();
                        this.host.flushAsync().thenRun(() -> {
                            this.treeTable.setEnabled(true);
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The node value must be a String. The result is whatever getEntry returns for it; a null
     * result is skipped by applyCheck.
     */
    private PageInfo lookupItem(ModelNode node) {
        String value = (String)node.getValue();
        return this.host.getEntry(value);
    }
}
