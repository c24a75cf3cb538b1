/*
 * A tree table that listens for item, filter and selection events and keeps its display in step
 * with them. A selecting flag suppresses repaints and feedback while it pushes a selection to
 * AppContext3, and rebuilds happen on load, reset and delete. The constructor locates a column by
 * header text and gives it a TreeProgressCellRenderer; a left click in a column whose header
 * matches a formatted label bumps the selected item's count and timestamp. Header texts come from
 * a label table filled in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;

public class SelectableTable extends BaseTree implements ItemChangeListener, FilterListener, ActionListener, ModelSupplier {

    /**
     * Backs setBusy and isBusy; it holds only what the last setBusy call stored and starts false.
     */
    private boolean selecting = false;

    /**
     * Source of the root returned by createModel; assigned near the end of the constructor.
     */
    private EditorHost host = null;

    /**
     * Holds the first entry of labels, assigned once the static initializer has filled that table.
     */
    private static final String firstLabel;

    /**
     * index of the column whose header matches the third label, or -1.
     */
    private int renderColumn = -1;

    @Override
    public void setBusy(final boolean selecting) {
        this.selecting = selecting;
    }

    @Override
    public boolean isBusy() {
        return this.selecting;
    }

    public int getRenderColumn() {
        return this.renderColumn;
    }

    // the table is drawn in the application's theme (as 002 ItemTreeTable.setTheme)
    public void setContext(final Theme theme) {
        // The theme travels as a client property keyed by the Theme class, and updateUI then
        // reinstalls the look-and-feel delegate.
        putClientProperty(Theme.class, theme);
        updateUI();
    }

    public SelectableTable(final EditorHost model, final ClashTreeModel treeTableModel, final PropertyBag foldPolicy, final boolean leavesOnly, final int showsRootHandles, final PropertyBag state, final PropertyBag selected, final List<PropertyBag> toggleSelectionPCs,
            final PropertyBag clicked) {
        super(treeTableModel, foldPolicy, leavesOnly, showsRootHandles, state, selected, toggleSelectionPCs, clicked);

        // The level from MainToolBar2 only affects the loop condition below.
        final int ui = MainToolBar2.getLevel();
        final String[] headers = treeTableModel.getColumnNames();
        if (headers != null) {
            // with a non-zero level the first header is read before the bounds check
            for (int i = 0; (ui != 0 && i == 0) || i < headers.length; i++) {
                final String header = headers[i];
                // When several headers match, the last one wins, because each match overwrites
                // renderColumn.
                if (header.equals(SelectableTable.labels[2])) {
                    this.renderColumn = i;
                }
            }
        }

        this.host = model;

        // Example: a match at header index 2 gives that column the progress renderer, while -1
        // leaves every column with its default renderer.
        final int toBeUsed = getRenderColumn();
        if (toBeUsed != -1) {
            TreeProgressCellRenderer rend = new TreeProgressCellRenderer(this);
            // The index comes from the model's header list but getColumn takes a view index; if it
            // is out of range the exception is only logged and the column keeps its default
            // renderer.
            try {
                TableColumn hits = getColumnModel().getColumn(toBeUsed);
                hits.setCellRenderer(rend);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
    }

    @Override
    public void onItemsDeleted(final ItemChangeEvent evt) {
        // Deletion, reset and load change the node structure, so they rebuild, while updates and
        // filter changes only repaint.
        rebuild();
    }

    @Override
    public void onFilterChanged(final ItemChangeEvent src) {
        // Filter, update and item-change events all return early while isSelecting is true;
        // otherwise they only repaint without rebuilding the tree.
        if (isSelecting()) {
            return;
        }
        repaint();
    }

    @Override
    public void onItemsReset(final ItemChangeEvent evt) {
        rebuild();
    }

    @Override
    public void onItemsLoaded(final ItemChangeEvent evt) {
        rebuild();
    }

    @Override
    public void onItemsUpdated(final ItemChangeEvent evt) {
        if (isSelecting()) {
            return;
        }
        repaint();
    }

    @Override
    public void onItemChange(final ItemEvent2 event) {
        if (isSelecting()) {
            return;
        }
        repaint();
    }

    @Override
    public void keyPressed(final KeyEvent keyevent) {
    }

    @Override
    public void keyReleased(final KeyEvent keyevent) {
    }

    @Override
    public void keyTyped(final KeyEvent keyevent) {
    }

    @Override
    public void valueChanged(final TreeSelectionEvent tse) {
        if (isSelecting()) {
            return;
        }
        // Only ItemContextMenu rows carry a BaseSelection; other row types leave the application
        // selection unchanged.
        Object rend = getSelectedItem();
        if (rend instanceof ItemContextMenu) {
            final ItemContextMenu cr = (ItemContextMenu) rend;
            final BaseSelection sel = cr.getSelection();
            // The flag is raised around the AppContext3 call so that events it sends back into
            // this table return early instead of re-entering here.
            setSelecting(true);
            AppContext3.getInstance().select(sel);
            setSelecting(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);

        if (SwingUtilities.isLeftMouseButton(e)) {
            int ui = getSelectedColumn();
            if ((ui > -1) && (ui < getColumnCount() - 1)) {
                TableColumn col = getColumnModel().getColumn(ui);
                String s = (String) col.getHeaderValue();
                // The header is compared with labels[1] after formatting through Messages with no
                // arguments.
                String ue = Messages.format(labels[1], new Object[0]);
                if (s.equals(ue)) {
                    Object rend = getSelectedItem();

                    if (rend instanceof ItemContextMenu) {
                        final ItemContextMenu cr = (ItemContextMenu) rend;
                        final BaseSelection sel = cr.getSelection();
                        if (sel != null) {
                            // Example: a count of 4 becomes 5, the timestamp is set to now with
                            // the second argument false, and the flagged state is cleared before
                            // the repaint.
                            sel.setCount(sel.getCount() + 1);
                            sel.setTimestamp(new Date(), false);
                            sel.setFlagged(false);
                            this.repaint();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleEvent(final SelectionEvent evt) {
        final SelectionEventType evtType = evt.getType();

        switch (evtType) {
        // Single and multi selection changes are both applied to this table through
        // SceneTreeTable.applySelection; other event types are ignored.
        case SELECTION_CHANGED:
        case MULTI_SELECTION:
            SceneTreeTable.applySelection(evt, this, null, null);
            break;
        default:
            break;

        }
    }

    @Override
    public TreeNode3 createModel() {
        // Reads the EditorHost's root on every call rather than keeping one.
        return (this.host.getRoot());
    }

    static {
        // decodes the label strings
        {
            // Same chunked scheme as the other label tables: a 15-character first chunk, then each
            // later chunk's length taken from the character after the previous one, with every
            // character XORed with 120 XOR a seven-value cycle; three entries are expected.
            int bytes = 15;
            String[] arc = new String[3];
            String stuff = "";
            int in = 0, offset = -1, len = stuff.length();
            while (true) {
                char[] ch = stuff.substring(++offset, offset + bytes).toCharArray();
                int i = 0;
                do {
                    int k;
                    switch (i % 7) {
                    case 0:
                        k = 126;
                        break;
                    case 1:
                        k = 3;
                        break;
                    case 2:
                        k = 92;
                        break;
                    case 3:
                        k = 111;
                        break;
                    case 4:
                        k = 42;
                        break;
                    case 5:
                        k = 115;
                        break;
                    default:
                        k = 123;
                        break;
                    }
                    ch[i] ^= 120 ^ k;
                    i++;
                } while (i < ch.length);
                arc[in++] = new String(ch).intern();
                if ((offset += bytes) >= len) {
                    break;
                }
                bytes = stuff.charAt(offset);
            }
            labels = arc;
        }

        // Must follow the assignment of labels, since it reads labels[0].
        firstLabel = SelectableTable.labels[0];
    }

    /**
     * Entry 1, once formatted through Messages, is matched against a clicked column's header;
     * entry 2 is matched against model headers to find renderColumn.
     */
    private static final String[] labels;

}
