package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A long that callers count up, also from lambdas and other threads.
 */
public class LongCounter extends AtomicLong {
    private static final long serialVersionUID = 1L;

    public LongCounter(long initialValue) {
        super(initialValue);
    }

    /**
     * Discards the new value; call incrementAndGet where the result is needed.
     */
    public void increment() {
        incrementAndGet();
    }
}
