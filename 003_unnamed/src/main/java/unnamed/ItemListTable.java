package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// a table that lists the positions of one item (VertexListTable lists a vertex list): the kind makes the table and
// fills it from the item's full list; the table sits in a scroll pane inside the panel it is shown in
public abstract class ItemListTable {
    private final PositionItem item;
    protected final JTable table;
    protected final JScrollPane scrollPane;
    protected final JPanel panel = new JPanel(new BorderLayout());

    protected ItemListTable(PositionItem item) {
        this.item = item;
        // createTable and refresh run from this constructor, before a subclass's own fields are
        // set, so its createTable, buildFullList and fillModel must not rely on them.
        this.table = createTable();
        this.scrollPane = new JScrollPane(table);
        panel.add(scrollPane, BorderLayout.CENTER);
        refresh();
    }

    public PositionItem getItem() {
        return item;
    }

    // the rows are filled again from the item's full list
    public void refresh() {
        fillModel(buildFullList());
    }

    protected abstract JTable createTable();

    protected abstract void fillModel(Selection2 selection);

    protected abstract Selection2 buildFullList();
}
