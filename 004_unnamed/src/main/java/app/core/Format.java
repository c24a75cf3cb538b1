package app.core;

import java.nio.file.Path;

public enum Format {
	APP_PACKAGE, GENERIC;
	public LocalResource load(CacheFactory cacheFactory, Path path, Object[] objects) {
		return null;
	}
}
