package app.core;

public enum Format {
	APP_PACKAGE, GENERIC
}
