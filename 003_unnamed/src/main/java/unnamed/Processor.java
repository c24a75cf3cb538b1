package unnamed;

// a task that reports into the notification panel: builds the panel's entry for its arguments
public interface Processor {
    /**
     * Called with no extra arguments, args is an empty array, not null.
     */
    NotificationItem createResult(NotificationPanel panel, Object... args);
}
