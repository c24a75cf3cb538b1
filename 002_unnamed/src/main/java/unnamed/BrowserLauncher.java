package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

public class BrowserLauncher {
	private final String text;
	private Class<?> type;
	private final boolean existing;

	public BrowserLauncher() {
		this("", Path.class);
	}

	public BrowserLauncher(Path path) {
		this(path == null ? "" : path.toString(), Path.class);
	}

	public BrowserLauncher(String text, Class<?> type) {
		this(text, type, true);
	}

	public BrowserLauncher(String text, Class<?> type, boolean existing) {
		// Text is trimmed, and null is taken as empty.
		this.text = text == null ? "" : text.trim();
		this.type = type == null ? Path.class : type;
		this.existing = existing;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public boolean requiresExisting() {
		return existing;
	}

	public Object resolve(boolean strict) {
		// Empty text resolves to nothing.
		if (text.isEmpty())
			return null;
		try {
			// A URI type parses the text as a URI; any other type parses it as a path.
			if (URI.class.equals(type)) {
				URI uri = new URI(text);
				// Strict resolution keeps only absolute results: a URI with a scheme, or an
				// absolute path.
				return strict && !uri.isAbsolute() ? null : uri;
			}
			Path path = Paths.get(text);
			return strict && !path.isAbsolute() ? null : path;
		} catch (URISyntaxException | InvalidPathException e) {
			return null;
		}
	}

	public Path getPath() {
		Object resolved = resolve(false);
		if (resolved instanceof Path p)
			return p;
		// Only file URIs turn into paths; other schemes give null.
		if (resolved instanceof URI u && "file".equalsIgnoreCase(u.getScheme()))
			return Paths.get(u);
		return null;
	}

	public boolean exists() {
		Object resolved = resolve(false);
		// A URI counts as existing without any check; only paths are looked up on disk.
		if (resolved instanceof URI)
			return true;
		return resolved instanceof Path p && Files.exists(p);
	}

	public static void open(File file) {
		if (file != null)
			open(file.toPath());
	}

	public static void open(Path path) {
		// Without desktop support nothing opens, and no error is reported.
		if (path == null || !Desktop.isDesktopSupported())
			return;
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException | IllegalArgumentException | UnsupportedOperationException e) {
			Log.logger.error(Log.describe(e));
		}
	}

	@Override
	public boolean equals(Object o) {
		// Equal by text, type and existing flag, the same fields hashCode uses.
		return o instanceof BrowserLauncher other && text.equals(other.text) && type.equals(other.type)
				&& existing == other.existing;
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, type, existing);
	}

	@Override
	public String toString() {
		return text;
	}
}
