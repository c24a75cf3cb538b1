package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class ColumnNameOwner extends JPanel
{
    private static final long serialVersionUID = 1L;

    public interface Dispatcher
    {
        void fire(TableSelectionEvent event);
    }

    final Dispatcher dispatcher;
    private final TwoColumnTableModel model;
    private final JTable table;

    public ColumnNameOwner(Object[][] rows, Object[] columnNames, Dispatcher dispatcher)
    {
        super(new BorderLayout());
        this.dispatcher = dispatcher;
        this.model = new TwoColumnTableModel(this, rows, columnNames);
        this.table = new JTable(model);
        // Only one row at a time can be selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public Object getValueAt(int row)
    {
        // Returns the value in the model's second column (index 1). Rows out of range, including
        // -1, give null.
        return row < 0 || row >= model.getRowCount() ? null : model.getValueAt(row, 1);
    }
}
