/*
 * Drives a tree table of project nodes and keeps its selection in step with the ProjectManager. A
 * selection made in the table goes out through valueChanged to the manager and to every listener
 * registered on the manager's controller. A selection arriving through selectNode is mapped back
 * to a tree path. An updating flag is set around the outgoing broadcast, and both incoming
 * handlers return while it is set, so a change does not echo back into the table.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class TreeTableController extends Flags3 implements EventListener2, ActionListener {

    public ProjectManager getManager() {
        return model;
    }

    /**
     * Named model, but it holds the ProjectManager passed in as controller; the tree model itself
     * goes to the superclass.
     */
    private ProjectManager model;

    public TreeTableController(ProjectManager controller, FileTreeModel model, TreeCellRenderer cellRenderer, int renderer) {
        super(model, cellRenderer, renderer);

        this.model = controller;
    }

    @Override
    protected DataSource createRootNode() {
        // The root node comes from the manager's controller, not from the tree model given to the
        // constructor.
        return model.controller.getRoot();
    }

    @Override
    public void onNodeSelected(NodeSelectionEvent e) {
        if (isUpdating()) {
            return;
        }

        // Prints the fixed message to standard output for each event that gets past the updating
        // check.
        System.out.println(message);
        Buildable src = e.getSource();
        if (!(src instanceof SelectableNode)) {
            return;
        }

        if (getFileModel().getNodeMap()
                .lookup(src) == null) {
            return;
        }
    }

    @Override
    public void selectNode(NodeSelectionEvent e) {
        if (isUpdating()) {
            return;
        }

        // The cast assumes the source is a SelectableNode; any other source throws
        // ClassCastException. This local hides the manager field of the same name.
        SelectableNode model = (SelectableNode) e
                .getSource();
        // The model is reloaded before the lookup so the search sees the current tree.
        reloadModel();

        FileTreeModel dataSource = ((FileTreeModel) getTreeTableModel());
        TreeSelectionModel selector = getTreeSelectionModel();
        // The old selection is cleared first, so if the node is not found the table is left with
        // nothing selected.
        selector.removeSelectionPaths(selector.getSelectionPaths());

        DataSource node = dataSource.findNode(model, null);
        if (node == null) {
            return;
        }

        // The path runs from the root down to the node, which is the form TreePath expects.
        TreeTableNode[] path = dataSource.getPathToRoot(node);
        selector.addSelectionPath(new TreePath(path));
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // A selection that is not a SelectableNode, or a null result, is ignored.
        Buildable selected = getSelectedItem();
        if (!(selected instanceof SelectableNode)) {
            return;
        }

        // Set before notifying, so a listener's callback returns at once, including this
        // controller's own onNodeSelected if it is registered.
        setUpdating(true);
        model.showSelected((SelectableNode) selected, true);
        // One event is created lazily and shared by all listeners; none is built when the list is
        // empty.
        NodeSelectionEvent de = null;
        for (EventListener2 listener : model.controller.getListeners()) {
            if (de == null) {
                de = new NodeSelectionEvent(selected, null);
            }

            listener.onNodeSelected(de);
        }

        setUpdating(false);
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Every key code reaches the default branch, so key presses are ignored.
        switch (e.getKeyCode()) {
            default:
                return;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    private static final String message;

    // Decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (127 ^ mask));
            i++;
        } while (i < chars.length);
        message = new String(chars).intern();
    }
}
