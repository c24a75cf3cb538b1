package app.core;

import java.util.concurrent.atomic.AtomicLong;

// the resource of an image still being produced: a placeholder key of its own for each
public class ImageSourceKey {
	public static final CacheFactory HANDLER = CacheFactory.SHARED;
	private static final AtomicLong counter = new AtomicLong();

	public static ImageResource create() {
		// The counter makes each placeholder distinct, so no two pending images share a cached
		// resource.
		return ImageResource.of(Loader2.defaultLoader, "pending:" + counter.incrementAndGet());
	}
}
