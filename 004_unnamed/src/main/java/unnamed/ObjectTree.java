/*
 * Shows object rows in a tree-table and keeps it in step with the model's tree events. Structure,
 * insert, remove and change events each call reload(), while a removal-from-parent event only
 * repaints, and skips even that while the busy flag is set. createModel() returns a snapshot from
 * the ObjectTree3 given to the constructor. selectNode finds the row whose ObjectNode wraps a
 * given document, selects and expands it, then switches the main frame's tab. mousePressed
 * resolves the selected row's document, registers Item2 documents with the active context and
 * opens a ClickContext on a right-click.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import geometry.DoublePoint2;

public class ObjectTree extends BaseTree implements ObjectTreeListener, FilterListener, ActionListener {
    private static final String TREE_LABEL;
    private ObjectTree3 model = null;
    /**
     * Busy flag behind setBusy and isBusy; while it is true, onNodeRemovedFromParent does not
     * repaint.
     */
    private boolean expanded = false;
    /**
     * Index of the model column whose name matches an entry of columnNames, or -1 when none
     * matches; read through getColumnIndex.
     */
    private int selectedColumnIndex = -1;
    /**
     * Three names built in the static block: entry 0 is the tab key in selectNode, entries 1 and 2
     * are matched against model column names by the two constructors, and entry 2 is also
     * TREE_LABEL.
     */
    private static final String[] columnNames;

    @Override
    public void setBusy(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isBusy() {
        return this.expanded;
    }

    public int getColumnIndex() {
        return this.selectedColumnIndex;
    }

    public ObjectTree(ObjectTree3 model3, ClashTreeModel treeModel, String[] columnNames, PropertyBag propertyBag,
                      boolean inline, int columnIndex, PropertyBag model, PropertyBag component,
                      ArrayList<PropertyBag> properties, PropertyBag listener) {
        super(treeModel, propertyBag, inline, columnIndex, model, component, properties, listener);
        // Scans every column name without stopping, so if several equal columnNames[1] the last
        // index wins; a null name array leaves the index at -1.
        String[] names = treeModel.getColumnNames();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(ObjectTree.columnNames[1])) {
                    this.selectedColumnIndex = i;
                }
            }
        }
        this.model = model3;
    }

    public ObjectTree(ObjectTree3 model3, ClashTreeModel treeModel, TreeCellRenderer renderer, int columnIndex) {
        super(treeModel, renderer, columnIndex);
        // Same scan as the other constructor, but against columnNames[2].
        String[] names = treeModel.getColumnNames();
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                if (names[i].equals(ObjectTree.columnNames[2])) {
                    this.selectedColumnIndex = i;
                }
            }
        }
        this.model = model3;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    @Override
    public void onStructureChanged(TreeEvent event) {
        this.reload();
    }

    @Override
    public void onNodeRemovedFromParent(TreeEvent event) {
        // While busy, a node removed from its parent causes no repaint at all.
        if (this.isBusy()) {
            return;
        }
        this.repaint();
    }

    @Override
    public void onNodeRemoved(TreeEvent event) {
        this.reload();
    }

    @Override
    public void onNodeInserted(TreeEvent event) {
        this.reload();
    }

    @Override
    public void onNodeChanged(TreeEvent event) {
        this.reload();
    }

    public void selectNode(MainFrame frame, Document2 node) {
        if (node == null || frame == null) {
            return;
        }
        // Walks rows 0 to getRowCount()-1 and compares the wrapped user object to the document by
        // identity, not equals.
        for (int i = 0; i < this.getRowCount(); ++i) {
            TreePath path = this.getPathForRow(i);
            TableRow row = (TableRow) path.getLastPathComponent();
            DataSourceTransferable rowData = row.getRowData();
            if (!(rowData.getSource() instanceof ObjectNode) || ((ObjectNode) rowData.getSource()).getUserObject() != node) continue;
            // setRowSelectionInterval(0, i) selects every row from the top through the match; a
            // match at row 4 selects rows 0 to 4.
            this.setRowSelectionInterval(0, i);
            this.expandPath(path);
            break;
        }
        // The tab is switched whether or not a row matched; the value stored under columnNames[0]
        // is unboxed as an Integer.
        HashMap tabIndexes = frame.getTabIndexes();
        frame.getTabs().setSelectedIndex((Integer) tabIndexes.get(ObjectTree.columnNames[0]));
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Runs the base handling first; the row used below comes from the current selection, not
        // from the event's coordinates.
        super.mousePressed(event);
        DoublePoint2 pt = new DoublePoint2(event.getX(), event.getY());
        int row = this.getSelectedRow();
        this.getSelectedColumn();
        TreePath path = this.getPathForRow(row);
        // No selected row gives row -1 and a null path, which ends the handler.
        if (path == null) {
            return;
        }
        TableRow tableRow = (TableRow) path.getLastPathComponent();
        DataSourceTransferable rowData = tableRow.getRowData();
        Document2 node = null;
        // Only ObjectNode rows carry a document; Item2 documents are registered with the active
        // AppContext3 on any button, before the button is checked.
        if (rowData.getSource() instanceof ObjectNode) {
            node = ((ObjectNode) rowData.getSource()).getUserObject();
            if (node instanceof Item2) {
                AppContext3.getActive().register((Item2) node);
            }
        }
        // The middle button does nothing; the right button opens a ClickContext at the click point
        // only when a document was found; other buttons take no action here.
        switch (event.getButton()) {
            case MouseEvent.BUTTON2: {
                break;
            }
            case MouseEvent.BUTTON3: {
                if (node == null) break;
                ClickContext context = new ClickContext(event.getComponent(), node, (int) pt.x, (int) pt.y);
                context.show();
            }
        }
    }

    @Override
    public TreeNode3 createModel() {
        // Each call asks the held ObjectTree3 for a new snapshot.
        return this.model.createSnapshot();
    }

    static {
        // Builds the three names from one packed string: the first piece is 13 chars long, the
        // length of each later piece is the char right after the previous piece, and every char is
        // XORed with 88 and a constant that cycles every seven positions.
        String[] names = new String[3];
        int i = 0;
        int j = -1;

        String str = "";
        int lenStr = str.length();
        char ch = 13;

        for (;;) {
            j += 1;
            int strIndex = j;

            String substring = str.substring(strIndex, strIndex + ch);
            char[] chars = substring.toCharArray();

            int key = 88;
            int cnt = chars.length;
            int k = 0;

            if (cnt > k)
            {
                while (true)
                {
                    switch (k % 7)
                    {
                        case 0:
                            chars[k] = ((char)(chars[k] ^ key ^ 46));
                            break;
                        case 1:
                            chars[k] = ((char)(chars[k] ^ key ^ 8));
                            break;
                        case 2:
                            chars[k] = ((char)(chars[k] ^ key ^ 72));
                            break;
                        case 3:
                            chars[k] = ((char)(chars[k] ^ key ^ 53));
                            break;
                        case 4:
                            chars[k] = ((char)(chars[k] ^ key ^ 60));
                            break;
                        case 5:
                            chars[k] = ((char)(chars[k] ^ key ^ 36));
                            break;
                        default:
                            chars[k] = ((char)(chars[k] ^ key ^ 100));
                            break;
                    }

                    k++;
                    if (cnt == k)
                    {
                        break;
                    }
                }
            }
            String value = new String(chars);

            // i advances once per piece, so the packed string must hold exactly three pieces to
            // fit names.
            names[i++] = value.intern();

            j += ch;
            if (j < lenStr) {
                ch = str.charAt(j);
                continue;
            }
            break;
        }

        columnNames = names;
        TREE_LABEL = columnNames[2];
    }
}
