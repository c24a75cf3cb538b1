package unnamed;

import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DirectoryWalker extends SimpleFileVisitor<Path> {
	private final PathMatcher matcher;
	public final List<String> found = new ArrayList<>();
	/**
	 * All three names refer to one list, so an addition through one shows in all of them.
	 */
	public final List<String> foundPaths = found;
	public final List<String> paths = found;

	public DirectoryWalker(String pattern) {
		// A pattern containing a colon is taken to name its own syntax; otherwise it is read as a
		// glob, so "*.jpg" becomes "glob:*.jpg".
		matcher = FileSystems.getDefault().getPathMatcher(pattern.contains(":") ? pattern : "glob:" + pattern);
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		Path name = file.getFileName();
		// Only the file's name is matched, not its whole path. A root path has no file name and is
		// never matched.
		if (name != null && matcher.matches(name))
			found.add(file.toString());
		return FileVisitResult.CONTINUE;
	}

	public List<String> collect() {
		// Sorts in place and returns the same list.
		Collections.sort(found);
		return found;
	}
}
