package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import geom.Point4;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Mouse listener of the model tree table.
 */
class TreeTableMouseListener implements MouseListener {
    final Project owner;
    /**
     * Underlying table.
     */
    private final JXTreeTable treeTable;
    private final Item3 context;

    TreeTableMouseListener(Project owner, JXTreeTable treeTable, Item3 context) {
        this.owner = owner;
        this.treeTable = treeTable;
        this.context = context;
    }

    /**
     * On a left click in the checkbox column, toggles the selection of the pressed
     * {@link CheckedTreeNode} and resolves or detaches the affected cells.
     * On a right click, shows a context menu for the pressed node.
     *
     * @param mouseEvent Object containing details about mouse click.
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        boolean windowActive = Project.isActiveWindow();

        // Register the point that was pressed by the user.
        Point4 point = new Point4(mouseEvent.getX(), mouseEvent.getY());

        // Get the index of the pressed row.
        int row = treeTable.rowAtPoint(mouseEvent.getPoint());
        int column = treeTable.getSelectedColumn();
        if (row < 0) {
            return;
        }

        // Get the last CheckedTreeNode of the path
        // for the pressed cell and extract the node user object from it.
        CheckedTreeNode clickedNode = (CheckedTreeNode) treeTable.getPathForRow(row).getLastPathComponent();
        MultiSelection item = (MultiSelection) clickedNode.getUserObject();

        // Check which mouse button was pressed.
        switch (mouseEvent.getButton()) {
            // Check if the left mouse button was clicked.
            case MouseEvent.BUTTON1: {
                // Index used to retrieve all children of business nodes.
                int i = 0;

                // Toggle the selection when the checkbox column was pressed.
                if (column == 1) {
                    boolean newSelectState = !(Boolean) treeTable.getValueAt(row, column);
                    treeTable.setValueAt(newSelectState, row, column);
                    clickedNode.setSelected(newSelectState);

                    // Create list of entity to (de)activate.
                    List<Cell2> cells = new ArrayList<>();

                    // Resolve or detach the affected cells.
                    if (newSelectState) {
                        if (item.getKind() == NodeKind.ACTIVITY) {
                            Cell2 activity = (Cell2) item;
                            activity.resolve(context,false);
                            cells.add(activity);
                        } else if (item.getKind() == NodeKind.BUSINESS) {
                            while (i < clickedNode.getChildren().size()) {
                                Cell2 node = (Cell2) ((CheckedTreeNode) clickedNode.getChildren().get(i)).getUserObject();
                                node.resolve(context,false);
                                cells.add(node);
                                // Mirror the selection on the child node.
                                ((CheckedTreeNode) clickedNode.getChildren().get(i)).setSelected(newSelectState);
                                i = i + 1;
                            }
                        }
                    } else {
                        if (item.getKind() == NodeKind.ACTIVITY) {
                            Cell2 activity = (Cell2) item;
                            activity.detach(context,false);
                            cells.add(activity);
                        } else if (item.getKind() == NodeKind.BUSINESS) {
                            while (i < clickedNode.getChildren().size()) {
                                Cell2 node = (Cell2) ((CheckedTreeNode) clickedNode.getChildren().get(i)).getUserObject();
                                node.detach(context,false);
                                cells.add(node);
                                ((CheckedTreeNode) clickedNode.getChildren().get(i)).setSelected(newSelectState);
                                i = i + 1;
                            }
                        }
                    }

                    if (cells.size() > 0) {
                        owner.updateCells(cells);
                        if (!windowActive) {
                            break;
                        }
                        return;
                    }
                }
                return;
            }
            // Process the right mouse button.
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        } // End switch

        // Show the context menu for the pressed node.
        MouseContext mouseContext = new MouseContext(mouseEvent.getComponent(), item, (int) point.x, (int) point.y);
        mouseContext.show();
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
    }

}
