package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the pages known by kind and scope (PageMenuProvider hands its selection to the registered default page);
// nothing registers a page yet, so find answers null until something does
public final class PageRegistry {
	private static final Map<List<Object>, AnchorLink> PAGES = new ConcurrentHashMap<>();

	private PageRegistry() {
	}

	public static void register(AnchorLink kind, Constants2 scope, AnchorLink page) {
		// The pair as a list is the key, so equal kinds and scopes find the same page, and
		// registering them again replaces it. A null page makes put throw.
		PAGES.put(java.util.Arrays.asList(kind, scope), page);
	}

	public static AnchorLink find(AnchorLink kind, Constants2 scope) {
		return PAGES.get(java.util.Arrays.asList(kind, scope));
	}
}
