package app.core;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Where a text resource comes from: a file reached through a loader, or text held in memory.
 */
public final class Source {
	/**
	 * Package-private so CacheFactory.get can reach the key.
	 */
	final ImageKey<Path> key;
	final String content;

	/**
	 * The key is null only for text held in memory; content is null for file sources.
	 */
	private Source(ImageKey<Path> key, String content) {
		this.key = key;
		this.content = content;
	}

	public static Source of(Path path) {
		return of(Format.GENERIC, path);
	}

	public static Source of(Loader2<Path> loader, Path path) {
		return new Source(new ImageKey<>(loader, path), null);
	}

	public boolean isInMemory() {
		return key == null;
	}

	@Override
	public boolean equals(Object o) {
		// Either field may be null, so both are compared null-safely.
		return o instanceof Source other && Objects.equals(key, other.key) && Objects.equals(content, other.content);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, content);
	}

	@Override
	public String toString() {
		return isInMemory() ? "text" : key.toString();
	}
}
