package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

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

	// the primary artifact is the file named after the handle; every other artifact lies beside it, with its type as extension
	public Path resolve(ArtifactType type) {
		String file = type == ArtifactType.PRIMARY ? name : name + "." + type.name().toLowerCase(Locale.ROOT);
		return directory.resolve(file);
	}

	public Path getPath(ArtifactType type) {
		return resolve(type);
	}

	public Path getArtifactPath(ArtifactType type) {
		return resolve(type);
	}

	public boolean has(ArtifactType type) {
		return Files.exists(resolve(type));
	}

	// the view the handle can show for the one asked: that one where its file is there, else the primary artifact (GUESS)
	public ArtifactType adapt(ArtifactType type) {
		return type != null && directory != null && has(type) ? type : ArtifactType.PRIMARY;
	}

	@Override
	public String toString() {
		return name + " (" + directory + ")";
	}
}
