package unnamed;

import java.util.Collection;
import java.util.List;

public class BaseMenuProvider {
	public List<Callback> items;
	public List<AnchorLink> links;
	public List<CacheEntry> cacheEntries;
	public List<Callback> list;

	public BaseMenuProvider(List<Callback> list) {
		this.list = list;
	}

	public BaseMenuProvider() {
	}

	public Collection<MenuEntry> buildMenu(ClickContext context) {
		return null;
	}
}
