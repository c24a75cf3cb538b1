package unnamed;

public class BookingEntry {
    private final String id;
    private final String description;
    private final long created;
    private final boolean selected;
    private final long startTime;
    private final long endTime;

    public BookingEntry(String id, String description, long created, boolean selected, long startTime, long endTime) {
        this.id = id;
        this.description = description;
        this.created = created;
        this.selected = selected;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public long getCreated() {
        return created;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }
}
