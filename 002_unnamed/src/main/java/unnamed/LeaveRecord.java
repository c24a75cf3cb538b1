package unnamed;

// a record entered under a keyframe: its number, its note, the day it was entered for and the span it takes (times in ms)
public class LeaveRecord {
	private final String id;
	private final String note;
	private final long entryDate;
	/**
	 * The only field that changes after construction, through setFlagged.
	 */
	private boolean allDay;
	private final long start;
	private final long end;

	public LeaveRecord(String id, String note, long entryDate, boolean allDay, long start, long end) {
		this.id = id;
		this.note = note;
		this.entryDate = entryDate;
		this.allDay = allDay;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	// the record's one flag (the whole day), that the animation editor reads and clears
	public boolean isFlagged() {
		return allDay;
	}

	public void setFlagged(boolean flagged) {
		this.allDay = flagged;
	}

	public long getDuration() {
		// In milliseconds; negative when end lies before start.
		return end - start;
	}
}
