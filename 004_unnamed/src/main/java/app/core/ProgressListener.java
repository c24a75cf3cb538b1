package app.core;

/** How a sample is treated: rendered normally, or marked as holding no point. */
public enum ProgressListener {
	STANDARD,
	/**
	 * NOPOINT makes a sample transparent where the format or image has alpha.
	 */
	NOPOINT;

	// the filter a tree build keeps its points with (its twins' octreeFilterPointQuality)
	public static final ProgressListener octreeFilterPointQuality = STANDARD;
}
