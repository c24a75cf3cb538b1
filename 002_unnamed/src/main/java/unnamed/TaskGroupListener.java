package unnamed;

import java.util.EventListener;

// hears of the steps of a task group: each event carries the group's state at the time
public interface TaskGroupListener extends EventListener {
    void onEvent(GridPosition event);
}
