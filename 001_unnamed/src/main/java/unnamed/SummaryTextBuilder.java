package unnamed;

import java.text.DateFormat;

// the tooltip text of a timeline view's range navigator: the date range it spans
public class SummaryTextBuilder implements TextSupplier {
	private final TimelineView view;

	public SummaryTextBuilder(TimelineView view) {
		this.view = view;
	}

	@Override
	public String buildSummary() {
		// A new medium date format each call, in the default locale; the time of day is dropped.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return format.format(view.rangeStart.getTime()) + " - " + format.format(view.rangeEnd.getTime());
	}
}
