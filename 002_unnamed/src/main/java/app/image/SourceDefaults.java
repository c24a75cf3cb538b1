package app.image;

/**
 * What an image source made in memory (FutureImageSource) is cached with: a key of its own and the shared tracker.
 */
final class SourceDefaults {
	static final ResizeTracker TRACKER = ResizeTracker.INSTANCE;

	private SourceDefaults() {
	}

	static Textures newKey() {
		// A fresh Object as origin makes each key equal only to itself.
		return new Textures(new SourceKey<>(new Object(), null));
	}
}
