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

/**
 * Holds a text that reads as a path, or as a URI when type is URI.class; an empty text has no
 * value.
 */
public class DesktopUtils {

	private final String text;
	private Class<?> type;
	private final boolean constrained;

	public DesktopUtils() {
		this("", null, false);
	}

	public DesktopUtils(String text) {
		this(text, null, false);
	}

	public DesktopUtils(String text, Class<?> type) {
		this(text, type, false);
	}

	public DesktopUtils(String text, Class<?> type, boolean constrained) {
		// A null text is stored as empty, so getValue, equals and hashCode never see null.
		this.text = text == null ? "" : text;
		this.type = type;
		this.constrained = constrained;
	}

	public DesktopUtils(Path path) {
		this(path == null ? "" : path.toString(), Path.class, false);
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	public boolean isConstrained() {
		return constrained;
	}

	public Object getValue(boolean resolved) {
		if (text.isEmpty()) {
			return null;
		}
		try {
			if (type == URI.class) {
				URI uri = new URI(text);
				// Only relative URIs are resolved, against the working directory as a file URI;
				// absolute ones come back unchanged.
				return resolved && !uri.isAbsolute() ? Paths.get(text).toAbsolutePath().toUri() : uri;
			}
			Path path = Paths.get(text);
			return resolved ? path.toAbsolutePath().normalize() : path;
		} catch (URISyntaxException | InvalidPathException e) {
			return null;
		}
	}

	public boolean meetsConstraint() {
		Object value = getValue(true);
		if (value instanceof URI) {
			return ((URI) value).isAbsolute();
		}
		// A path meets the constraint only if it exists; text that does not parse never meets it.
		return value instanceof Path && Files.exists((Path) value);
	}

	public Path toPath() {
		Object value = getValue(false);
		if (value instanceof URI) {
			try {
				return Paths.get((URI) value);
			} catch (IllegalArgumentException | java.nio.file.FileSystemNotFoundException e) {
				return null;
			}
		}
		return (Path) value;
	}

	public File getFile() {
		Path path = toPath();
		// Falls back to the raw text when the URI has no file-system path.
		return path == null ? new File(text) : path.toFile();
	}

	public DesktopUtils resolve() {
		Object value = getValue(true);
		// Text that cannot be resolved keeps this same instance.
		return value == null ? this : new DesktopUtils(value.toString(), type, constrained);
	}

	public static void open(Path path) {
		if (path != null) {
			open(path.toFile());
		}
	}

	public static void open(File file) {
		if (file == null || !Desktop.isDesktopSupported()) {
			return;
		}
		try {
			Desktop.getDesktop().open(file);
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof DesktopUtils)) return false;
		DesktopUtils other = (DesktopUtils) o;
		// Constrained takes no part in equality, so values differing only in it are equal.
		return text.equals(other.text) && Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text, type);
	}

	@Override
	public String toString() {
		return text;
	}
}
