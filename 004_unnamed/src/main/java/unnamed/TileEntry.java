package unnamed;

public class TileEntry {

	/**
	 * The wrapper keeps only this reference and adds nothing else.
	 */
	private final CacheEntry entry;

	public TileEntry(CacheEntry entry) {
		this.entry = entry;
	}

	public CacheEntry getEntry() {
		return entry;
	}
}
