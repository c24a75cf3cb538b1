package unnamed;

// Plain stand-in for the point loader's load of one range of a scan (004's Flags7 in PageLoader is the same role, a
// field stand-in there too): it keeps the scan, quality, descriptor, range and memory budget it is given; loadPages
// reads no points (the loader engine is not rebuilt), so no bytes are counted as loaded.
public class PageLoad {
	public static final int DEFAULT_MODE = 0;

	private final Locator item;
	private final QualityFilter quality;
	private final Object descriptor;
	private final double min;
	private final double max;
	private final int mode;
	// no budget (0) until one is set: the load may take what it needs
	private long memoryBudget;
	private long loadedBytes;
	private boolean loaded;

	public PageLoad(Locator item, QualityFilter quality, Object descriptor, double min, double max, int mode) {
		this.item = item;
		this.quality = quality;
		this.descriptor = descriptor;
		this.min = min;
		this.max = max;
		this.mode = mode;
	}

	public void loadPages() {
		// Only marks the load as done. No bytes are added to loadedBytes.
		loaded = true;
	}

	public void setMemoryBudget(long memoryBudget) {
		this.memoryBudget = memoryBudget;
	}

	public long getLoadedBytes() {
		// Always 0, since nothing in this class changes it.
		return loadedBytes;
	}
}
