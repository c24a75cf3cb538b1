package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

// counts the nodes a traversal of the converter's tree has passed (PointCloudConverter polls the count while the
// traversal runs, then hands it to the output dataset)
public class ProgressReporter2 implements Predicate<Object>, AutoCloseable {
	/**
	 * The count is atomic, so it stays exact while the traversal increments it and the converter
	 * reads it from another thread.
	 */
	private final AtomicLong visited = new AtomicLong();

	public ProgressReporter2(PointCloudConverter converter) {
	}

	@Override
	public boolean test(Object node) {
		visited.incrementAndGet();
		// This always answers true; it only counts and never filters a node out.
		return true;
	}

	public long getStatistics() {
		return visited.get();
	}

	@Override
	public void close() throws IOException {
	}
}
