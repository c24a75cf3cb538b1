package app.image;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the loaded resources, one per source, and hands them out.
 */
public class ResizeTracker {
	public static final ResizeTracker INSTANCE = new ResizeTracker();

	/**
	 * Concurrent maps with computeIfAbsent give one value per key even when several threads ask at
	 * once.
	 */
	private final Map<ResourceRef, StreamResource> streams = new ConcurrentHashMap<>();
	private final Map<SourceKey<?>, TextureEntry> entries = new ConcurrentHashMap<>();
	private final Map<Path, ImageSource> images = new ConcurrentHashMap<>();

	public StreamResource getStreamResource(ResourceRef source) {
		return streams.computeIfAbsent(source, s -> new StreamResource(s, this));
	}

	public TextureEntry findEntry(SourceKey<?> source) {
		// Only looks: unlike getEntry it never creates an entry, and gives null when there is
		// none.
		return entries.get(source);
	}

	public TextureEntry getEntry(SourceKey<?> source) {
		return entries.computeIfAbsent(source, s -> new TextureEntry(s, this));
	}

	public boolean isTracked(SourceKey<?> source) {
		return entries.containsKey(source);
	}

	// the image read from the file, one source per file (TextureResource's loader)
	public ImageSource getImageSource(Path file) {
		// Nothing in this class removes a source, so a source lasts as long as the tracker.
		return images.computeIfAbsent(file, ImageFileSource::new);
	}
}
