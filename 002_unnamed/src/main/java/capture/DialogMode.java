package capture;

import unnamed.Settings4;

public enum DialogMode {
	FREE,
	IMPORT,
	EXPORT;

	/**
	 * Shared by all constants; null until setCache.
	 */
	private static Settings4[] cache;

	public static Settings4[] getCache() {
		return cache;
	}

	public static void setCache(Settings4[] value) {
		cache = value;
	}
}
