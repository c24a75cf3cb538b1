package unnamed;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface Job {
    AtomicInteger ACTIVE = new AtomicInteger();

    static void started() {
        ACTIVE.incrementAndGet();
    }

    static void finished() {
        // Clamped at zero, so an extra finished() call cannot push the count negative and hide a
        // later started().
        ACTIVE.updateAndGet(n -> Math.max(0, n - 1));
    }

    static boolean isRunning() {
        return ACTIVE.get() > 0;
    }

    // the flow state the flag setters consult (0 in a normal run)
    AtomicInteger FLOW_STATE = new AtomicInteger();

    /**
     * blocksFlagC and allowsFlagB are always opposites: any nonzero flow state blocks C and
     * refuses B.
     */
    static boolean blocksFlagC() {
        return FLOW_STATE.get() != 0;
    }

    static boolean allowsFlagB() {
        return FLOW_STATE.get() == 0;
    }

    String getName();

    long getSize();

    CompletableFuture<Boolean> whenReady();

    Iterator<ScanPoint> getIterator(int interval);

    boolean isCacheable();

    boolean isSeekable();

    // sources that are ready once constructed have nothing to prepare
    default void prepare() {
    }

    /**
     * forceReliableSplits is not read here; the stream is sequential and ordered, with unknown
     * size.
     */
    default Stream<ScanPoint> sampleLines(int interval, boolean forceReliableSplits) {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(getIterator(interval), Spliterator.ORDERED), false);
    }
}
