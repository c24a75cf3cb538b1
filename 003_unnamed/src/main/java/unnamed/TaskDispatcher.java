package unnamed;

import geom.Point32;

import java.awt.Point;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Hands the messages about checks on to every registered handler.
 */
public final class TaskDispatcher {
    /**
     * Copy-on-write, so submit can iterate while handlers are added or removed; a handler added
     * during a submit misses that message.
     */
    private static final List<EventHandler2> handlers = new CopyOnWriteArrayList<EventHandler2>();

    private TaskDispatcher() {
    }

    public static void addHandler(final EventHandler2 handler) {
        // Null and an already registered handler (by equals) are ignored, so each handler gets a
        // message once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeHandler(final EventHandler2 handler) {
        handlers.remove(handler);
    }

    // the context of one detection task at the picked position (as the twin 002 TaskScheduler2.createTask): its label,
    // the options text it was started with, the picked point as its origin, the folder it writes to, the application
    // context and the binding it files its result under (GUESS: the cursor, payload, mouse point, locator, panel and
    // tolerances are kept by no field of Context4)
    public static Context4 createTask(final int kind, final String name, final AppearanceProvider cursor, final Point32 position,
            final AppContext4 context, final Object payload, final Point mousePos, final Locator locator,
            final DocumentBinding binding, final Path outPath, final ProgressPanel progress, final String options,
            final double tolX, final double tolY) {
        final Context4 task = new Context4();
        task.label = name;
        task.options = options;
        task.origin = position;
        task.outputDir = outPath;
        task.appContext = context;
        task.binding = binding;
        return task;
    }

    public static void submit(final Message message) {
        // Runs on the caller's thread in registration order; an exception from one handler keeps
        // the rest from getting the message.
        for (final EventHandler2 handler : handlers) {
            handler.handleEvent(message);
        }
    }
}
