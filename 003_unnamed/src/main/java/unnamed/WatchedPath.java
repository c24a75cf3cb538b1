/*
 * Links a WatchKey with a Path. The compact constructor throws NullPointerException if either is
 * null, so both accessors return non-null values.
 */
package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.Objects;

public record WatchedPath(@NotNull WatchKey key, @NotNull Path path) {

	public WatchedPath {
		Objects.requireNonNull(key);
		Objects.requireNonNull(path);
	}

	@NotNull
	@Override
	public WatchKey key() {
		return key;
	}

	@NotNull
	@Override
	public Path path() {
		return path;
	}
}
