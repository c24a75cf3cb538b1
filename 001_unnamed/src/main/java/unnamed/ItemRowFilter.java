package unnamed;

import javax.swing.RowFilter;

/**
 * Hides the entries of the file table that are ignored or deleted.
 */
class ItemRowFilter extends RowFilter<ItemTableModel2, Object> {

	final ItemTablePanel owner;

	ItemRowFilter(ItemTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean include(Entry<? extends ItemTableModel2, ? extends Object> entry) {
		ExportOptions item = entry.getModel().getRow((Integer) entry.getIdentifier());
		return item != null && !item.isExcluded() && item.getState() != EntryState.DELETED;
	}
}
