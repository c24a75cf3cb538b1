package unnamed;

/**
 * A task with an account and a start and end time. getStart and getEnd read the same fields as
 * getStartTime and getEndTime. The setters change the span that getDuration reports.
 */
public class Child {
    private final String id;
    private final String title;
    public Account account;
    private long startTime;
    private long endTime;

    public Child(String id, String title, Account account, long startTime, long endTime) {
        this.id = id;
        this.title = title;
        this.account = account;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Account getAccount() {
        return account;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStart() {
        return startTime;
    }

    public void setStart(long startTime) {
        this.startTime = startTime;
    }

    public long getEnd() {
        return endTime;
    }

    public void setEnd(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        // Nothing checks that the end comes after the start, so the duration can be negative:
        // start 500 and end 200 give -300.
        return endTime - startTime;
    }

    // the six values its panel shows: id, title, account, start, end, duration (GUESS of the order)
    public TaskValues getValues() {
        return new TaskValues(id, title, account, startTime, endTime, getDuration());
    }
}
