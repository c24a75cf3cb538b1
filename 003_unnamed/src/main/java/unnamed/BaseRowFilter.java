package unnamed;

import javax.swing.RowFilter;

// hides the documents of the file table that are hidden
public class BaseRowFilter extends RowFilter<DocumentTableModel, Object> {
    private final FileTable owner;

    public BaseRowFilter(FileTable owner) {
        this.owner = owner;
    }

    @Override
    public boolean include(Entry<? extends DocumentTableModel, ? extends Object> entry) {
        int row = (Integer) entry.getIdentifier();
        return row < owner.items.size() && !owner.items.get(row).isHidden();
    }
}
