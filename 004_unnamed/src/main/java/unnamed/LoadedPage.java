package unnamed;

// One page of a task (PageLoader.createPages): the part [from, to) of the task's range, read from its source,
// with the buffer allocated for it (004 form of 001 Tile2)
public class LoadedPage {
	private final Context task;
	private final PageContext context;
	private final Object source;
	private final double from;
	private final double to;
	private final int mode;
	private byte[] buffer;
	private long memoryLimit = Long.MAX_VALUE;

	public LoadedPage(Context task, PageContext context, Object source, double from, double to, int mode) {
		this.task = task;
		this.context = context;
		this.source = source;
		this.from = from;
		this.to = to;
		this.mode = mode;
	}

	// GUESS (as Tile2): one byte per unit of the range, no more than the memory limit
	public void prepare() {
		// The size is the range length rounded up, capped by the memory limit. For example, 0.5 to
		// 3.2 gives 3 bytes, and a reversed range gives 0.
		long size = Math.min(memoryLimit, (long) Math.ceil(Math.max(0.0, to - from)));
		// The size is kept below Integer.MAX_VALUE - 8, because arrays near the maximum length may
		// not be allocatable.
		buffer = new byte[(int) Math.min(size, Integer.MAX_VALUE - 8)];
	}

	public void setMemoryLimit(long limit) {
		memoryLimit = limit;
		// The buffer is rebuilt only when it already exists and is larger than the new limit.
		// Raising the limit leaves the buffer as it is.
		if (buffer != null && buffer.length > limit)
			prepare();
	}

	public long getByteCount() {
		return buffer == null ? 0L : buffer.length;
	}
}
