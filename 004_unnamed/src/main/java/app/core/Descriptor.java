package app.core;

import java.nio.file.Path;
import java.util.Objects;

/**
 * What a texture is made from: the image resource it reads.
 */
public final class Descriptor {
	public final ImageResource key;

	private Descriptor(ImageResource key) {
		// A null resource is rejected here so equals and hashCode can read the key without checks.
		this.key = Objects.requireNonNull(key);
	}

	public static Descriptor of(ImageResource resource) {
		return new Descriptor(resource);
	}

	public static Descriptor of(Loader2<Path> loader, Path path) {
		return of(ImageResource.of(loader, path));
	}

	// the texture of a resource read at another load level
	public static Descriptor create(ImageResource resource, LoadMode level) {
		// Same source, listener and transparency; only the level differs.
		return of(ImageResource.of(resource.source, level, resource.listener, resource.transparent));
	}

	public ImageResource getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		// Descriptors are equal when their resources are, so CacheFactory keeps one texture per
		// resource.
		return o instanceof Descriptor other && key.equals(other.key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key.toString();
	}
}
