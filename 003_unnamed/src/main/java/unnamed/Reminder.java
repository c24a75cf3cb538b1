package unnamed;

/**
 * A reminder whose fields are all fixed at construction: id, text, a time, whether it is selected,
 * and a start and end.
 */
public class Reminder {

    private final String id;
    private final String text;
    private final long time;
    private final boolean selected;
    private final long start;
    private final long end;

    public Reminder(String id, String text, long time, boolean selected, long start, long end) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.selected = selected;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
