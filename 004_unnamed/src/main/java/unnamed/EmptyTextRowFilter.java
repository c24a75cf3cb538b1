package unnamed;

import javax.swing.RowFilter;

// lets through the rows whose pattern column is empty (the pattern that stands for "no text")
public class EmptyTextRowFilter extends RowFilter<EntryTableModel, Object> {
	public SubscriptionPanel subscriptionPanel;
	public EmptyTextRowFilter(SubscriptionPanel subscriptionPanel) {
		this.subscriptionPanel = subscriptionPanel;
	}

	@Override
	public boolean include(Entry<? extends EntryTableModel, ? extends Object> entry) {
		// A null cell reads as an empty string, so it passes the filter too.
		return entry.getStringValue(ColumnId.caseColumn.getIndex()).isEmpty();
	}
}
