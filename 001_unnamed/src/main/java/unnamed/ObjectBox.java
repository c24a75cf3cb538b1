package unnamed;

import java.util.concurrent.ExecutionException;

/**
 * A value that may still be loading; {@link #get()} waits for it.
 */
public interface ObjectBox<T> {
    /**
     * Blocks while the value loads; a failed load throws one of these.
     */
    T get() throws InterruptedException, ExecutionException, LoadException;
}
