package unnamed;

import geometry.Matrix4;

// a booking: its number, its text, the offset it applies (a keyframe's booking has one), the day it was entered for,
// whether it is selected (available), and the span it takes (times in ms)
public class BookingEntry {
    private final String id;
    private final String description;
    private final long created;
    private final boolean selected;
    private final long startTime;
    private final long endTime;
    private final Matrix4 offset;

    public BookingEntry(String id, String description, long created, boolean selected, long startTime, long endTime) {
        this.id = id;
        this.description = description;
        this.created = created;
        this.selected = selected;
        this.startTime = startTime;
        this.endTime = endTime;
        // Entries made with this constructor have no offset, so getOffset answers null.
        this.offset = null;
    }

    /**
     * The parameter order differs from the other constructor: offset comes third and the entry
     * date fourth. title fills description and available fills selected.
     */
    public BookingEntry(String id, String title, Matrix4 offset, long entryDate, boolean available, long start, long end) {
        this.id = id;
        this.description = title;
        this.created = entryDate;
        this.selected = available;
        this.startTime = start;
        this.endTime = end;
        this.offset = offset;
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

    /**
     * getTitle and getDescription answer the same field, as do getStart/getStartTime and
     * getEnd/getEndTime.
     */
    public String getTitle() {
        return description;
    }

    public Matrix4 getOffset() {
        return offset;
    }

    public long getStart() {
        return startTime;
    }

    public long getEnd() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        // No order is checked, so an end before the start gives a negative value. For example,
        // start 1000 and end 4500 give 3500 ms.
        return endTime - startTime;
    }
}
