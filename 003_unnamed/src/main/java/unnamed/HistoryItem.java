package unnamed;

import geom.DataBundle;

// one row of a schedule's history: its number and title, the transform it was taken with, when it was added,
// whether it is selected and the time span (start and end, ms) it covers
public class HistoryItem {
	private final String id;
	private final String title;
	private final DataBundle bundle;
	private final long timestamp;
	private final boolean selected;
	private final long startMillis;
	private final long endMillis;

	/**
	 * All fields are final, so an item never changes; to change one, make a new item.
	 */
	public HistoryItem(String id, String title, DataBundle bundle, long timestamp, boolean selected, long startMillis,
			long endMillis) {
		this.id = id;
		this.title = title;
		this.bundle = bundle;
		this.timestamp = timestamp;
		this.selected = selected;
		this.startMillis = startMillis;
		this.endMillis = endMillis;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public DataBundle getBundle() {
		return bundle;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getStartMillis() {
		return startMillis;
	}

	public long getEndMillis() {
		return endMillis;
	}
}
