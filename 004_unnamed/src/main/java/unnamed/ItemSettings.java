package unnamed;

public class ItemSettings {
	public int count() {
		return 0;
	}

	// whether the settings are in force, and the item they belong to
	public boolean enabled;
	public Object item;

	/**
	 * Returns this so that calls can be chained.
	 */
	public ItemSettings enable(boolean flag) {
		enabled = flag;
		return this;
	}

	public Object getItem() {
		return item;
	}
}
