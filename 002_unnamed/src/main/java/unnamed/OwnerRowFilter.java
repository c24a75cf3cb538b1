package unnamed;

import javax.swing.RowFilter;

// hides the entries of the table that are deleted (as 001 ItemRowFilter does for its file table)
class OwnerRowFilter extends RowFilter<EntryTableModel, Object> {
    final EntryTable owner;

    OwnerRowFilter(EntryTable owner) {
        this.owner = owner;
    }

    @Override
    public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
        // The identifier is the model row index. Rows beyond the entry list are hidden, not looked
        // up.
        int row = (Integer) entry.getIdentifier();
        if (row >= owner.entries.size())
            return false;
        DownloadEntry item = owner.entries.get(row);
        // Null entries are hidden as well as deleted ones.
        return item != null && item.getState() != EntryState.DELETED;
    }
}
