package unnamed;

import java.util.EventListener;

// hears of the steps of a task group: each event carries the group's state at the time
public interface TaskGroupListener extends EventListener {
    void onProgress(GridPosition event);

    // the group sends its events under this name
    default void onEvent(GridPosition event) {
        // Implementors override onProgress, and onEvent only forwards to it.
        onProgress(event);
    }
}
