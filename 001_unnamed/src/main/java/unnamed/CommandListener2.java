package unnamed;

public interface CommandListener2 {
    /**
     * Each default passes the event to the next, so overriding one level catches every call made
     * at the levels above it. onStateChanged ends the chain.
     */
    default void onChange(ChangeEvent3 event) {
        onModelEvent(event);
    }

    default void onModelEvent(ChangeEvent3 event) {
        onModified(event);
    }

    default void onModified(ChangeEvent3 event) {
        onStateChanged(event);
    }

    default void onStateChanged(ChangeEvent3 event) {
    }
}
