package unnamed;

public interface KeyValueListener {
    /**
     * Called once for each key-value event delivered to this listener.
     */
    void onEvent(KeyValueEvent event);
}
