package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * A modeless dialog that shows a tree of picker nodes (name, checked) in a tree table; the caller listens on the table.
 */
public class TreePickerDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JXTreeTable treeTable;

    public TreePickerDialog(Window owner, PickerNode root, String title) {
        // Modeless: the caller keeps working and can read the table's check states while the
        // dialog is open.
        super(owner, ModalityType.MODELESS);
        setTitle(title);
        setBounds(100, 100, 450, 900);
        getContentPane().setLayout(new BorderLayout());
        treeTable = new JXTreeTable(new PickerTreeModel(root));
        // The root row is hidden, so its children are the top rows; expandAll opens every level at
        // once.
        treeTable.setRootVisible(false);
        treeTable.expandAll();
        getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton("OK");
        // OK only hides the dialog, so the same instance can be shown again with its state.
        closeButton.addActionListener(e -> setVisible(false));
        buttonPane.add(closeButton);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(closeButton);
    }

    public JXTreeTable getTreeTable() {
        return treeTable;
    }

    private static final class PickerTreeModel extends AbstractTreeTableModel {

        PickerTreeModel(PickerNode root) {
            super(root);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Column 0 holds the node's text and column 1 its checked state. Typing column 1 as
            // Boolean makes the table draw a check box.
            return column == 1 ? Boolean.class : String.class;
        }

        @Override
        public Object getValueAt(Object node, int column) {
            PickerNode picker = (PickerNode) node;
            return column == 1 ? (Object) picker.isChecked() : picker.toString();
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((PickerNode) parent).getChildren().get(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((PickerNode) parent).getChildren().size();
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // -1 for a node that is not a child of this parent.
            return ((PickerNode) parent).getChildren().indexOf(child);
        }
    }
}
