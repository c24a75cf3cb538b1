package unnamed;

// Run-time switches; off until something records one.
public final class Sentinel {

	private static String[] recorded;

	private Sentinel() {
	}

	public static String[] current() {
		return recorded;
	}

	public static synchronized void record(String value) {
		// A new array on each record, so an array already returned by current() never changes
		// under its reader.
		String[] next = recorded == null ? new String[1] : java.util.Arrays.copyOf(recorded, recorded.length + 1);
		next[next.length - 1] = value;
		recorded = next;
	}

	public static synchronized void reset(String[] values) {
		recorded = values;
	}
}
