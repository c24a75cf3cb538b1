/*
 * Handles mouse presses on a tree table whose rows wrap items. A left press on column 1 flips the
 * row's check box and posts a task that adds the item to the Gantt model or removes it. A right
 * press opens an ActionContext popup at the press point, and so does a left check-box press when
 * ChartNode.getSettings() returns null. Row and column come from the table's current selection,
 * not from the event coordinates, and release, click, enter and exit do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.JXTreeTable;

class TreeTableMouseHandler implements MouseListener {
    private final GanttTask model;
    private final JXTreeTable treeTable;
    private final Document4 selection;
    final ControlService owner;
    private final Dispatcher dispatcher;

    TreeTableMouseHandler(ControlService owner,
            JXTreeTable tree,
            GanttTask model,
            Document4 selection,
            Dispatcher dispatcher) {
        this.owner = owner;
        treeTable = tree;
        this.model = model;
        this.selection = selection;
        this.dispatcher = dispatcher;
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Settings are read once, when the press happens; this value, not the one read inside the
        // posted task, decides whether the popup opens.
        Settings3[] x = ChartNode.getSettings();
        Registry3.Point2 pt = new Registry3.Point2(evt.getX(), evt.getY());
        int row = treeTable.getSelectedRow();
        int col = treeTable.getSelectedColumn();
        var path = treeTable.getPathForRow(row);
        TreeNode2 node = (TreeNode2) path.getLastPathComponent();
        Item4 item = (Item4) node.getItem();
        // A row whose node holds no item gets neither a toggle nor a popup.
        if (item == null) {
            return;
        }
        switch (evt.getButton()) {
            case MouseEvent.BUTTON1: {
                List<Item4> items = new ArrayList<>();
                if (col == 1) {
                    // state is the value before the flip, so the task below acts on the new value:
                    // an unchecked box becomes checked, and the item is added and linked.
                    boolean state = (boolean) treeTable.getValueAt(row, col);
                    node.setChecked(!state);
                    var model2 = model;
                    var selection2 = selection;
                    // The model change is posted through the dispatcher rather than run here, so
                    // it happens after this handler returns; the lambda captures the local copies
                    // of model and selection.
                    var runnable = (Runnable) () -> {
                        Settings3[] settings = ChartNode.getSettings();
                        if (!state) {
                            model2.addItem(item);
                            item.link(model2, true);
                            // If settings are unavailable when the task runs, the add is undone at
                            // once and the model is left as it was before the press.
                            if (settings == null) {
                                model2.removeItem(item);
                                item.unlink(model2, true);
                            }
                        } else {
                            model2.removeItem(item);
                            item.unlink(model2, true);
                        }
                        // Runs on both branches, so the selection is told about every toggle.
                        selection2.itemChanged(item);
                    };
                    dispatcher.post(runnable);
                    if (x == null) {
                        new ActionContext(evt.getComponent(), item, (int) pt.x, (int) pt.y).show();
                    }
                }
                break;
            }
            case MouseEvent.BUTTON3: {
                new ActionContext(evt.getComponent(), item, (int) pt.x, (int) pt.y).show();
                break;
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }
}
