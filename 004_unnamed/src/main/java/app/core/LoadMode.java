package app.core;

public enum LoadMode {
	ANY, FLAT, SIZE_LIMIT, UNDEFINED;
}
