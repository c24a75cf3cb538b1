package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Handle2 {
	private final String name;
	private final Path directory;

	public Handle2(String name, Path directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public Path getDirectory() {
		return directory;
	}

	public boolean isValid() {
		return directory != null && Files.isDirectory(directory);
	}

	public Path resolve(boolean create) {
		if (directory == null) {
			return null;
		}
		if (create && !Files.isDirectory(directory)) {
			try {
				Files.createDirectories(directory);
			} catch (IOException e) {
				Log.logger.error(Log.formatException(e));
				return null;
			}
		}
		return Files.isDirectory(directory) ? directory : null;
	}

	@Override
	public String toString() {
		return name + " (" + directory + ")";
	}
}
