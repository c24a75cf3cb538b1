package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

import org.apache.logging.log4j.Logger;

/**
 * A file whose name is read as a glob pattern. EMPTY stands for "no pattern" and matches nothing.
 */
public class AppLogger extends File {
	private static final long serialVersionUID = 1L;

	public static final Logger LOG = Log.logger;
	public static final AppLogger EMPTY = new AppLogger("");

	public AppLogger(String location) {
		super(location);
	}

	public static AppLogger of(String location) {
		// Both null and "" give the one shared EMPTY instance.
		return location == null || location.isEmpty() ? EMPTY : new AppLogger(location);
	}

	public String getPattern() {
		return getName();
	}

	public boolean matches(File file) {
		if (file == null || getPattern().isEmpty()) {
			return false;
		}
		// Only the file's own name is matched, so a pattern with folder parts never matches.
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + getPattern());
		return matcher.matches(Paths.get(file.getName()));
	}

	// the name a file of this pattern gets for the base name: the pattern's '*' is the base name (a pattern without one is
	// taken as the extension: GUESS); the flag is not read
	public String getFileName(String baseName, boolean unique) {
		String pattern = getPattern();
		if (pattern.contains("*"))
			return pattern.replace("*", baseName);
		return pattern.isEmpty() ? baseName : baseName + (pattern.startsWith(".") ? pattern : "." + pattern);
	}

	public InputStream wrap(InputStream in) {
		// A stream that is already buffered is returned as it is, so wrapping twice adds no second
		// buffer.
		return in instanceof BufferedInputStream ? in : new BufferedInputStream(in);
	}
}
