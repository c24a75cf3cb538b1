/*
 * File-tree visitor that collects the absolute paths of visited files and directories whose own
 * name matches a pattern. It prints visit failures to standard error and carries on.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class PathCollector extends SimpleFileVisitor<Path> {
	private final PathMatcher matcher;
	private int matchCount = 0;
	public List<String> matches = new ArrayList<>();
	private static final String syntaxPrefix;
	// decodes the path matcher syntax prefix
	static {
		char[] cs = "".toCharArray();
		int key = 14;
		int m = 0;
		do {
			cs[m] = (char) (cs[m] ^ (key ^ (
				(m % 7 == 0) ? 65 :
				(m % 7 == 1) ? 51 :
				(m % 7 == 2) ? 40 :
				(m % 7 == 3) ? 81 :
				(m % 7 == 4) ? 76 :
				(m % 7 == 5) ? 79 : 69)));
			m++;
		} while (m < cs.length);
		syntaxPrefix = new String(cs).intern();
	}

	public PathCollector(String pattern) {
		// The pattern is appended to the decoded syntax prefix before the default file system
		// builds the matcher.
		matcher = FileSystems.getDefault().getPathMatcher(syntaxPrefix + pattern);
		matches.clear();
	}

	void checkPath(Path file) {
		Path name = file.getFileName();
		if (name != null && matcher.matches(name)) {
			matchCount++;
			matches.add(file.toAbsolutePath().toString());
		}
	}

	public void finish() {
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
		checkPath(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes atrib) {
		// Directories are tested too, so a matching directory name is listed alongside files.
		checkPath(dir);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exception) {
		// Returning CONTINUE lets the walk go past an unreadable entry instead of stopping.
		System.err.println(exception);
		return FileVisitResult.CONTINUE;
	}
}
