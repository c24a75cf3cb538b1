package unnamed;

import javax.swing.RowFilter;

// the excluded name that no pattern can express: the rows that have no case at all
class NameMatchFilter extends RowFilter<DocumentTableModel, Object> {
    final FileTable owner;

    NameMatchFilter(FileTable owner) {
        this.owner = owner;
    }

    @Override
    public boolean include(Entry<? extends DocumentTableModel, ? extends Object> entry) {
        Object value = entry.getValue(FileTableColumn.caseColumn.getIndex());
        return value == null || value.toString().isEmpty();
    }
}
