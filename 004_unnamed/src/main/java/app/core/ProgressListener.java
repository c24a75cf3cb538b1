package app.core;

/** How a sample is treated: rendered normally, or marked as holding no point. */
public enum ProgressListener {
	STANDARD,
	NOPOINT
}
