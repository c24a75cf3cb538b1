package unnamed;

import java.util.EventListener;

/**
 * Both methods do nothing by default, so an implementation overrides only the one it handles.
 */
public interface SelectionListener extends EventListener {
    default void handle(EventPayload2 payload) {
    }

    default void onSelectionChanged(SelectionEvent e) {
    }
}
