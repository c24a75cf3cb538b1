package unnamed;

import java.util.Iterator;
import java.util.function.Predicate;

// how far the download manager got with one job: its points go to the manager's output tree a batch at a time
public class ItemState2 {
	final String label;
	final long expectedBytes;
	long actualBytes;
	private final int batchSize;
	private final Predicate<ScanPoint> filter;
	private final Downloader output;

	public ItemState2(Job job, int batchSize, Predicate<ScanPoint> filter, Downloader output) {
		this.label = job.getName();
		this.expectedBytes = job.getSize();
		this.batchSize = batchSize;
		this.filter = filter;
		this.output = output;
	}

	// takes the next batch of points; true once the job has none left
	public boolean advance(Iterator<ScanPoint> points) {
		// At most batchSize points are taken per call. Each one adds POINT_BYTES to actualBytes
		// whether or not the filter keeps it, and a batchSize of 0 takes nothing.
		for (int i = 0; i < batchSize && points.hasNext(); i++) {
			ScanPoint point = points.next();
			if (filter.test(point)) {
				output.add(point);
			}
			actualBytes += Downloader.POINT_BYTES;
		}
		return !points.hasNext();
	}

	public double getProgress() {
		// Progress is capped at 1 and is 0 when the expected size is 0 or negative. For example,
		// 150 of 600 bytes gives 0.25, and 900 of 600 gives 1.0.
		return expectedBytes > 0 ? Math.min(1.0, (double) actualBytes / expectedBytes) : 0.0;
	}
}
