package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Loads the data for one key. Loading may block, be interrupted, or fail with an I/O or execution
 * error.
 */
@FunctionalInterface
public interface Loader<TKey, TData> {
	TData load(TKey key) throws InterruptedException, ExecutionException, IOException;
}
