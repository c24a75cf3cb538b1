package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

// A zip archive mounted as a file system; the options are FsOption or MountOption constants, read by name.
public class ArchiveFileSystem implements AutoCloseable {
	private final FileSystem fileSystem;

	public ArchiveFileSystem(Path path, Enum<?>... options) throws IOException {
		Map<String, Object> env = new HashMap<>();
		for (Enum<?> option : options) {
			// Options are matched by name only, and unknown names are ignored. Without CREATE,
			// opening an archive that does not exist fails.
			switch (option.name()) {
			case "CREATE" -> env.put("create", "true");
			case "READONLY" -> env.put("accessMode", "readOnly");
			default -> {
			}
			}
		}
		// The jar: scheme selects the zip file system provider. While this one is open, a second
		// mount of the same archive fails with FileSystemAlreadyExistsException.
		this.fileSystem = FileSystems.newFileSystem(URI.create("jar:" + path.toAbsolutePath().toUri()), env);
	}

	public void createDirectories(Path path) throws IOException {
		Files.createDirectories(path);
	}

	public Stream<Path> entries(EntryKind entryKind) throws IOException {
		// Without FILES the walk includes the root and every directory. The stream holds
		// directories open, so callers should close it.
		Stream<Path> all = Files.walk(path());
		return entryKind == EntryKind.FILES ? all.filter(Files::isRegularFile) : all;
	}

	public Path getPath() {
		return path();
	}

	public Path getPath(String text) {
		// Only paths made here address the archive. The stream methods go through Files, which
		// works on whatever file system a path belongs to.
		return fileSystem.getPath(text);
	}

	public InputStream newInputStream(Path path) throws IOException {
		return Files.newInputStream(path);
	}

	public OutputStream newOutputStream(OpenMode openMode, Path path) throws IOException {
		Path parent = path.getParent();
		if (parent != null) {
			// Missing parent directories are made first, and an existing entry is truncated.
			Files.createDirectories(parent);
		}
		return Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
	}

	public InputStream openStream(Path path) throws IOException {
		return newInputStream(path);
	}

	public Path path() {
		// A zip file system has the single root "/".
		return fileSystem.getRootDirectories().iterator().next();
	}

	@Override
	public void close() throws IOException {
		// Closing writes pending changes back to the archive. Paths from it can't be used
		// afterwards.
		fileSystem.close();
	}
}
