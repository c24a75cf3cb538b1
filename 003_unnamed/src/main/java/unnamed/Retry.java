package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// runs tasks later, once or again and again; delays and periods are in nanoseconds
public final class Retry {

    /**
     * one daemon thread: tasks run one after another and do not keep the JVM alive
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "retry");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Runnable, ScheduledFuture<?>> SCHEDULED = new ConcurrentHashMap<>();

    private Retry() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delay) {
        return schedule(task, delay, 0L);
    }

    // a period of 0 runs the task once
    public static ScheduledFuture<?> schedule(Runnable task, long delay, long period) {
        ScheduledFuture<?> future = period > 0
                ? EXECUTOR.scheduleAtFixedRate(task, delay, period, TimeUnit.NANOSECONDS)
                : EXECUTOR.schedule(() -> {
                    // a one-shot task is dropped from the record before it runs
                    SCHEDULED.remove(task);
                    task.run();
                }, delay, TimeUnit.NANOSECONDS);
        // keyed by the task: scheduling it again replaces the record, while the earlier run still
        // goes ahead
        SCHEDULED.put(task, future);
        return future;
    }

    // the pending run of the task, or null when there is none
    public static ScheduledFuture<?> getScheduled(Runnable task) {
        ScheduledFuture<?> future = SCHEDULED.get(task);
        // isDone passes over records of finished or cancelled runs
        return future == null || future.isDone() ? null : future;
    }
}
