package unnamed;

import javax.swing.RowFilter;

// the search case that the case names cannot express as a pattern: the rows that have no validation case at all
class ItemCaseFilter extends RowFilter<ItemTableModel2, Object> {
	final ItemTablePanel owner;

	ItemCaseFilter(ItemTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(Entry<? extends ItemTableModel2, ? extends Object> entry) {
		Object value = entry.getValue(ColumnId.caseColumn.getIndex());
		return value == null || value.toString().isEmpty();
	}
}
