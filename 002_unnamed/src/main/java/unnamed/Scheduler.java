package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs every task on one daemon thread, keyed by the task itself; scheduling a task again cancels
 * its earlier run.
 */
public final class Scheduler {

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Scheduler");
        // Daemon, so a pending task never keeps the JVM from exiting.
        t.setDaemon(true);
        return t;
    });

    private static final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

    private Scheduler() {
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        // The delay is converted from milliseconds to nanoseconds; a period of 0 makes it a
        // one-shot run.
        return schedule(task, TimeUnit.MILLISECONDS.toNanos(delayMillis), 0L);
    }

    public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long periodMillis) {
        cancel(task);
        ScheduledFuture<?> future = periodMillis > 0
                ? executor.scheduleWithFixedDelay(task, delayNanos, TimeUnit.MILLISECONDS.toNanos(periodMillis), TimeUnit.NANOSECONDS)
                : executor.schedule(() -> {
                    // A one-shot run drops its entry before running, so find gives null from then
                    // on, and the task may schedule itself again.
                    scheduled.remove(task);
                    task.run();
                }, delayNanos, TimeUnit.NANOSECONDS);
        scheduled.put(task, future);
        return future;
    }

    public static ScheduledFuture<?> scheduleRepeating(Runnable task, long delayNanos, long periodNanos) {
        cancel(task);
        // Clamped to 1 ns because scheduleWithFixedDelay rejects a delay of zero or less.
        ScheduledFuture<?> future = executor.scheduleWithFixedDelay(task, delayNanos, Math.max(1L, periodNanos), TimeUnit.NANOSECONDS);
        scheduled.put(task, future);
        return future;
    }

    public static ScheduledFuture<?> find(Runnable task) {
        ScheduledFuture<?> future = scheduled.get(task);
        // Periodic entries that were cancelled or failed stay until looked up. remove(task,
        // future) leaves a newer future for the same task in place.
        if (future != null && future.isDone()) {
            scheduled.remove(task, future);
            return null;
        }
        return future;
    }

    public static ScheduledFuture<?> getScheduled(Runnable task) {
        return find(task);
    }

    public static void cancel(Runnable task) {
        ScheduledFuture<?> future = scheduled.remove(task);
        // false: a run already in progress is allowed to finish.
        if (future != null) future.cancel(false);
    }
}
