package unnamed;

public class LoadedItem {
	public Object source;
	public Object value;
	public CacheEntry cacheEntry;

	public LoadedItem(Object value, CacheEntry cacheEntry) {
		this.value = value;
		this.cacheEntry = cacheEntry;
	}

	/**
	 * Sets source, not value, despite the parameter's name.
	 */
	public void setSource(Object value) {
		this.source = value;
	}
}
