/*
 * Pairs a WatchKey with a directory Path, and rejects null for either at construction, so both
 * accessors always return non-null values.
 */
package unnamed;

import annotations.NotNull;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.Objects;

public record WatchedDir(@NotNull WatchKey key, @NotNull Path dir) 
{
	public WatchedDir(@NotNull WatchKey key, @NotNull Path dir) 
	{
		Objects.requireNonNull(key);
		Objects.requireNonNull(dir);
		this.key = key;
		this.dir = dir;
	}
	
	public @NotNull WatchKey key() {
		return key;
	}
	public @NotNull Path dir() {
		return dir;
	}
}
