package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Hands the messages about checks on to every registered handler.
 */
public final class TaskDispatcher {
    private static final List<EventHandler2> handlers = new CopyOnWriteArrayList<EventHandler2>();

    private TaskDispatcher() {
    }

    public static void addHandler(final EventHandler2 handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeHandler(final EventHandler2 handler) {
        handlers.remove(handler);
    }

    public static void submit(final Message message) {
        for (final EventHandler2 handler : handlers) {
            handler.handleEvent(message);
        }
    }
}
