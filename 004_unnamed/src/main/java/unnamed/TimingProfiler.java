package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Times a block of work: each label records the time since the previous one, and closing
 * logs them when the whole block took at least the threshold in milliseconds.
 */
public class TimingProfiler implements AutoCloseable {

	private final String name;
	private final long thresholdNanos;
	/**
	 * start and last share one clock reading, so the first label measures from when the profiler
	 * was made.
	 */
	private final long start = System.nanoTime();
	private long last = start;
	private final List<String> steps = new ArrayList<>();

	public TimingProfiler(String name, int thresholdMillis) {
		this.name = name;
		// The long literal keeps the product in long: a threshold of 3000 ms gives 3,000,000,000
		// ns, more than an int can hold.
		this.thresholdNanos = thresholdMillis * 1_000_000L;
	}

	public void recordLabel(String label) {
		long now = System.nanoTime();
		// Integer division drops the remainder, so a step of 1,999,999 ns shows as 1 ms.
		steps.add(label + ": " + (now - last) / 1_000_000L + " ms");
		last = now;
	}

	@Override
	public void close() {
		long total = System.nanoTime() - start;
		// A block faster than the threshold logs nothing, its labels included; a threshold of 0
		// logs every block.
		if (total < thresholdNanos) {
			return;
		}
		StringBuilder sb = new StringBuilder(name).append(": ").append(total / 1_000_000L).append(" ms");
		for (String step : steps) {
			sb.append("\n  ").append(step);
		}
		Log.logger.debug(sb.toString());
	}
}
