package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public interface Job {
    AtomicInteger ACTIVE = new AtomicInteger();

    static void started() {
        ACTIVE.incrementAndGet();
    }

    static void finished() {
        ACTIVE.updateAndGet(n -> Math.max(0, n - 1));
    }

    static boolean isRunning() {
        return ACTIVE.get() > 0;
    }
}
