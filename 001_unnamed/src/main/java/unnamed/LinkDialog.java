package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class LinkDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    final Document4 parent;
    final List<Account> items;
    final ReadOnlyTableModel tableModel;
    final JTable table;

    public LinkDialog(String title, Document4 parent, Account item) {
        setTitle(title);
        this.parent = parent;
        // A null account gives an empty table. The linked items are copied, so row i always stands
        // for items.get(i) even if the account's own list changes later.
        this.items = new ArrayList<>(item == null ? List.of() : item.getLinkedItems());
        Object[][] rows = new Object[items.size()][];
        for (int i = 0; i < rows.length; i++) {
            Account linked = items.get(i);
            rows[i] = new Object[] { linked.getName(), linked.getDescription() };
        }
        // The first column is headed with the dialog title and the second column has a blank
        // header.
        this.tableModel = new ReadOnlyTableModel(this, rows, new Object[] { title, "" });
        this.table = new JTable(tableModel);
        // With single selection, each mouse action on the table concerns exactly one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new TableRowDeleteListener(this));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public ArrayList<Account> getItems() {
        // A copy is returned, so callers cannot change the list that the rows are indexed against.
        return new ArrayList<>(items);
    }
}
