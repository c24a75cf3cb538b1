package unnamed;

import java.util.List;

// an entry that takes part in segments of the calendar; its range is the segments it is attached to
public class CalendarItem extends Entry {
	/**
	 * This one array is shared by every item and stays null until it is assigned.
	 */
	private static int[] flags;

	public static int[] getFlags() {
		// The shared array itself is handed out, so a change through it reaches every item.
		return flags;
	}

	public List<Segment> getRange() {
		return getSegments();
	}

	// the binding the entry was loaded from, none for an entry made in the session
	private DocumentBinding binding;

	public DocumentBinding getBinding() {
		return binding;
	}

	// the solid the entry stands for
	public BaseSolid getData() {
		return getBase();
	}
}
