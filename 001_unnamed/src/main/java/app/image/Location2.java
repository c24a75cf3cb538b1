package app.image;

import java.nio.file.Path;
import java.util.Objects;

/**
 * Where a file resource lies: its path.
 */
public class Location2 {
	private final Path path;

	public Location2(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// two locations without a path are equal, and their hash is 0
		return o instanceof Location2 && Objects.equals(path, ((Location2) o).path);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(path);
	}

	@Override
	public String toString() {
		return String.valueOf(path);
	}
}
