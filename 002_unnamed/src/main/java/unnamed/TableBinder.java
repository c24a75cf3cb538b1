package unnamed;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

// binds a report table (ResultTable, 004 TableEditor) to the model its rows are filled from: the table is laid out and
// repainted whenever its rows change. GUESS: neither model offers a change notice, so the rows are refilled by the
// editors themselves (applyValue/apply) and the binder only keeps the view in step with them.
public class TableBinder implements TableModelListener {
    private final JTable table;

    public TableBinder(JTable table, Object model) {
        this.table = table;
        // Listens to the table's own model, so rows changed through that model reach the view.
        table.getModel().addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Revalidate first so the layout takes the new row count, then repaint so the cells show
        // the new values.
        table.revalidate();
        table.repaint();
    }
}
