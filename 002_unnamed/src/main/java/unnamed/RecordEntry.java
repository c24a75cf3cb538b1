package unnamed;

public class RecordEntry {
	private final String id;
	private String description;
	private final long reference;
	private boolean selected;
	private final long start;
	private final long end;

	public RecordEntry(String id, String description, long reference, boolean selected, long start, long end) {
		this.id = id;
		this.description = description;
		this.reference = reference;
		this.selected = selected;
		this.start = start;
		this.end = end;
	}

	// a row that is only a name to pick, as the folder chooser lists them
	public RecordEntry(String name, boolean selected) {
		// id and description both take the name; reference, start and end are 0.
		this(name, name, 0, selected, 0, 0);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * getName, getCaseName and getDescription read one field, so setCaseName changes all three.
	 */
	public String getName() {
		return description;
	}

	public String getCaseName() {
		return description;
	}

	public void setCaseName(String name) {
		this.description = name;
	}

	public long getReference() {
		return reference;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public long getDuration() {
		// E.g. start 10 and end 25 give 15; an end before the start gives a negative value.
		return end - start;
	}

	public boolean isBlocking(long time) {
		// Both ends count; an unselected entry never blocks.
		return selected && time >= start && time <= end;
	}
}
