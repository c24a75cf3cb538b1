package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

// an image kept in a file under an id
public record CachedImage(String id, boolean generated, Path file) {
	public static CachedImage of(String id, boolean generated, String path) {
		// The text is turned into a Path. Text that is not a valid path throws
		// InvalidPathException.
		return new CachedImage(id, generated, Paths.get(path));
	}

	public Path getFile() {
		return file;
	}
}
