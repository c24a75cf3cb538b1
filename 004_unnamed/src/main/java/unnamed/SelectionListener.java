package unnamed;

public interface SelectionListener {
    default void handle(EventPayload2 payload) {
    }

    default void onSelectionChanged(SelectionEvent e) {
    }
}
