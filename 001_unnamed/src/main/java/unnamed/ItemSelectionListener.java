package unnamed;

import java.util.EventListener;

public interface ItemSelectionListener extends EventListener {

    void onSelectionStarted(PropertyEvent event);

    void onSelectionCancelled(PropertyEvent event);

    void onSelectionUpdated(PropertyEvent event);

    void onSelectionFinished(PropertyEvent event);

    void onSelectionCleared(PropertyEvent event);

    void onPositionSelected(PropertyEvent event);

    /**
     * A changed property carries the new position.
     */
    default void propertyChanged(PropertyEvent event) {
        onPositionSelected(event);
    }
}
