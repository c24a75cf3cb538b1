package app.image;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a tracker keeps for one source: the stream the source is read from and the image sources that use it.
 */
public class TextureEntry {
	private final SourceKey<?> key;
	private final StreamResource stream;
	private final Set<Object> users = ConcurrentHashMap.newKeySet();
	private volatile boolean inUse;

	TextureEntry(SourceKey<?> key, ResizeTracker tracker) {
		this.key = key;
		// Only a Path origin gets a stream; a memory origin has none, so acquire gives null for
		// it.
		this.stream = key.getOrigin() instanceof Path path ? tracker.getStreamResource(ResourceRef.of(path)) : null;
	}

	public SourceKey<?> getKey() {
		return key;
	}

	// the user holds the entry until it releases it; the stream it reads from is loaded on first use
	public TextureSource<StreamSource> acquire(Object user) {
		// Users are kept in a set, so acquiring twice with the same user needs only one release.
		users.add(user);
		// The stream is resolved once; later users get the one already loaded.
		if (stream != null && !stream.isLoaded()) {
			stream.resolve();
		}
		return stream;
	}

	public void release(Object user) {
		users.remove(user);
		if (users.isEmpty()) {
			// Losing the last user only clears inUse; the stream stays loaded.
			inUse = false;
		}
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isAvailable(boolean imageOnly) {
		// An entry with no stream, as for a memory origin, is never available.
		return stream != null && stream.isAvailable(imageOnly);
	}

	public SourceType getSourceType() {
		return key.getOrigin() instanceof Path ? SourceType.FILE : SourceType.MEMORY;
	}

	public String getExtension() {
		return key.getDescriptor().getExtension();
	}
}
