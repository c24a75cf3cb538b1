package unnamed;

import java.util.Collection;
import java.util.List;

public class BaseMenuProvider {
	public List<Item2> items;
	public List<AnchorLink> links;
	public List<CacheEntry> cacheEntries;
	public List<Item2> list;

	/**
	 * Keeps the given list itself, so later changes to that list show here.
	 */
	public BaseMenuProvider(List<Item2> list) {
		this.list = list;
	}

	public BaseMenuProvider() {
	}
}
