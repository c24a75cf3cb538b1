package app.filters;

import unnamed.CacheEntry;
import unnamed.PropertyBag;

public class ConfigUtil {
	public static PropertyBag loadProperties(CacheEntry cacheEntry, String text) {
		// Always null, whatever the input; callers must handle null.
		return null;
	}
}
