package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The files of a zip archive opened as a file system, or of a plain folder used directly. The
 * paths it hands out belong to that file system.
 */
public class FileOperation implements Closeable {
	private final Path archive;
	private final FileSystem fileSystem;
	private final Path root;
	private final boolean readOnly;
	private boolean open = true;

	public FileOperation(Path archive, MountOption... options) throws IOException {
		List<MountOption> opts = Arrays.asList(options);
		this.archive = archive;
		this.readOnly = opts.contains(MountOption.READONLY);
		// A folder is used as it is only with AUTO_MOUNT. Then there is no file system to close,
		// and READONLY still applies.
		if (Files.isDirectory(archive) && opts.contains(MountOption.AUTO_MOUNT)) {
			fileSystem = null;
			root = archive;
			return;
		}
		boolean create = opts.contains(MountOption.CREATE);
		// Without CREATE, a missing archive is an error rather than a new empty one.
		if (!create && !Files.exists(archive))
			throw new OperationError(this);
		if (create && archive.getParent() != null)
			Files.createDirectories(archive.getParent());
		Map<String, String> env = new HashMap<>();
		// The zip file system's "create" property makes it create the archive when it is missing.
		env.put("create", String.valueOf(create));
		fileSystem = FileSystems.newFileSystem(URI.create("jar:" + archive.toUri()), env);
		root = fileSystem.getPath("/");
	}

	public String getName() {
		return archive.toString();
	}

	public Path getPath(String... parts) throws IOException {
		checkOpen();
		Path p = root;
		for (String part : parts)
			p = p.resolve(part);
		return p;
	}

	public Path resolve(String... parts) throws IOException {
		return getPath(parts);
	}

	public Stream<Path> walk(WalkMode mode) throws IOException {
		checkOpen();
		// Everything is collected before the walk stream closes, so the returned stream stays
		// usable. WalkMode.FILES keeps regular files only, and any other mode also includes
		// folders.
		try (Stream<Path> s = Files.walk(root)) {
			List<Path> all = s.filter(p -> mode != WalkMode.FILES || Files.isRegularFile(p)).collect(Collectors.toList());
			return all.stream();
		}
	}

	public InputStream openStream(Path path) throws IOException {
		checkOpen();
		return Files.newInputStream(path);
	}

	public OutputStream openOutputStream(WriteMode mode, Path path) throws IOException {
		checkOpen();
		// READONLY is checked only here; reading is always allowed.
		if (readOnly)
			throw new OperationFailure(this);
		if (path.getParent() != null)
			Files.createDirectories(path.getParent());
		// An existing entry is cut to zero length and written anew.
		return Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
				StandardOpenOption.WRITE);
	}

	private void checkOpen() throws IOException {
		if (!open)
			throw new OperationException(this);
	}

	@Override
	public void close() throws IOException {
		// A second close does nothing. After close, every other call throws.
		if (!open)
			return;
		// The flag is cleared first, so a failing file-system close still leaves this closed.
		open = false;
		if (fileSystem != null)
			fileSystem.close();
	}
}
