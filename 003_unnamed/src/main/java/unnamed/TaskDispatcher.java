package unnamed;

import geom.Point32;
import java.awt.Point;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Runs the submitted task contexts one after another and hands the messages
 * about their checks on to every registered handler.
 */
public final class TaskDispatcher {
    private static final List<EventHandler2> handlers = new CopyOnWriteArrayList<EventHandler2>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        final Thread thread = new Thread(r, TaskDispatcher.class.getSimpleName());
        thread.setDaemon(true);
        return thread;
    });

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

    public static void submit(final Context4 context) {
        executor.execute(context);
    }

    public static Context4 createTask(final int kind, final String name, final ActionOptions actionOptions, final Point32 position, final AppContext4 appContext4, final Object payload, final Point point, final Locator locator, final Binding binding, final Path path, final ProgressPanel progressPanel, final String title, final double firstValue, final double secondValue) {
        return new Context4(kind, name, actionOptions, position, appContext4, payload, point, locator, binding, path, progressPanel, title, firstValue, secondValue);
    }
}
