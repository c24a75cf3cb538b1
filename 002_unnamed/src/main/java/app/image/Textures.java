package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * The cache key of a texture: the source its image is read from.
 */
public final class Textures {
	final SourceKey<?> sourceKey;

	/**
	 * A null key is rejected here, so equals and hashCode never meet one.
	 */
	public Textures(SourceKey<?> sourceKey) {
		this.sourceKey = Objects.requireNonNull(sourceKey);
	}

	// the key of the image a resource holds: a file resource by its path, any other by itself
	public static Textures keyFor(Object resource) {
		return new Textures(resource instanceof Path path ? SourceKey.of(path) : new SourceKey<>(resource, null));
	}

	public Object getOrigin() {
		return sourceKey.getOrigin();
	}

	@Override
	public boolean equals(Object other) {
		// Equality comes from the source key alone, so two keys for the same path are one cache
		// entry.
		return other instanceof Textures key && sourceKey.equals(key.sourceKey);
	}

	@Override
	public int hashCode() {
		return sourceKey.hashCode();
	}

	@Override
	public String toString() {
		return sourceKey.toString();
	}
}
