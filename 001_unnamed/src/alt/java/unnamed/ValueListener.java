package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener {
    /**
     * @param event the event carrying a key and a value
     */
    void onEvent(KeyValueEvent event);
}
