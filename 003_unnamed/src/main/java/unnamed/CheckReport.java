package unnamed;

import java.util.ArrayList;
import java.util.List;

// the entries a check of one file gave, each under its category
public class CheckReport {

	private final List<ReportItem> entries;

	public CheckReport(final List<ReportItem> entries) {
		// Copied, so later changes to the caller's list leave the report as it was.
		this.entries = new ArrayList<>(entries);
	}

	/**
	 * A new list on each call, in report order; it is empty when no entry has the type.
	 */
	public List<ReportItem> entriesFor(final Category2 type) {
		final List<ReportItem> result = new ArrayList<>();
		for (final ReportItem entry : entries) {
			if (entry.getType() == type) {
				result.add(entry);
			}
		}
		return result;
	}
}
