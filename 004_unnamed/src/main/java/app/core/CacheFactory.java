package app.core;

public enum CacheFactory {
	FILE, SHARED
}
