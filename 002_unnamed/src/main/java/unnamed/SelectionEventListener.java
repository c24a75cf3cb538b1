package unnamed;

public interface SelectionEventListener {

    /**
     * Calls the general handler first, then the selection handler; both do nothing unless
     * overridden.
     */
    default void onSelectionEvent(ModelEvent event) {
        onModelEvent(event);
        onSelectionChanged(event);
    }

    default void onModelEvent(ModelEvent event) {
    }

    default void onSelectionChanged(ModelEvent event) {
    }
}
