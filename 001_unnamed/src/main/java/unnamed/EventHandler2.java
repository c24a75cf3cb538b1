package unnamed;

import java.util.EventListener;

/**
 * Both methods are empty defaults, so an implementor overrides only the one it needs.
 */
public interface EventHandler2 extends EventListener {
    default void handleEvent(CanvasEvent event) {
    }

    default void handleEvent(Message message) {
    }
}
