package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

// A path or link as typed by the user, with the type it stands for (Path or URI).
public class PathValue {
	private final String text;
	private Class<?> type;
	private final boolean existenceRequired;

	public PathValue() {
		this("", Path.class, false);
	}

	public PathValue(Path path) {
		this(path == null ? "" : path.toString(), Path.class, false);
	}

	public PathValue(String text, Class<?> type) {
		this(text, type, false);
	}

	public PathValue(String text, Class<?> type, boolean existenceRequired) {
		// Null becomes empty and blanks are trimmed, so emptiness and equality ignore surrounding
		// whitespace.
		this.text = text == null ? "" : text.trim();
		this.type = type;
		this.existenceRequired = existenceRequired;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public boolean isExistenceRequired() {
		return existenceRequired;
	}

	public boolean isEmpty() {
		return text.isEmpty();
	}

	// The path this value names, or null when the text is no valid path.
	public Path resolve(boolean absolute) {
		if (text.isEmpty())
			return null;
		try {
			// Only a URI-typed value containing "://" is read as a URI; malformed path text raises
			// InvalidPathException, an IllegalArgumentException, and an unknown scheme raises
			// FileSystemNotFoundException, both giving null.
			Path p = URI.class.equals(type) && text.contains("://") ? Path.of(new URI(text)) : Path.of(text);
			return absolute ? p.toAbsolutePath() : p;
		} catch (URISyntaxException | IllegalArgumentException | java.nio.file.FileSystemNotFoundException e) {
			return null;
		}
	}

	public Path resolve() {
		return resolve(false);
	}

	public Path getPath() {
		return resolve(false);
	}

	public java.io.File toFile() {
		Path p = getPath();
		// Never null: text that does not resolve still becomes a File of the raw text.
		return p == null ? new java.io.File(text) : p.toFile();
	}

	public boolean exists() {
		Path p = getPath();
		return p != null && Files.exists(p);
	}

	public static void open(Path path) {
		// Without desktop support nothing happens; open failures are logged, not thrown.
		if (path == null || !Desktop.isDesktopSupported())
			return;
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(e.getMessage());
		}
	}

	public static void openFolder(Path folder) {
		// A missing path or a file opens its parent; a parent of null then makes open return.
		open(folder != null && !Files.isDirectory(folder) ? folder.getParent() : folder);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PathValue v && v.text.equals(text) && Objects.equals(v.type, type);
	}

	@Override
	public int hashCode() {
		// Only text is hashed, so values differing in type share a hash; setType changes equality
		// but not the hash.
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
