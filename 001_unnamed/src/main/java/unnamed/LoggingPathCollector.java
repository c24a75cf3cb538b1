/*
 * File-tree visitor that tests the name of each visited file and directory against a pattern
 * matcher and collects the absolute paths of matches in a public list. Failures to visit a path
 * are reported and the walk continues.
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

public class LoggingPathCollector extends SimpleFileVisitor<Path> {
	private final PathMatcher matcher;
	private int matchCount = 0;
	public List<String> matches = new ArrayList<>();
	private static final String syntaxPrefix;
	// decodes the path matcher syntax prefix
	static {
		char[] cs = "".toCharArray();
		// Each character is XORed with the key combined with one of seven masks, picked by the
		// character's position modulo 7.
		int key = 94;
		int m = 0;
		do {
			cs[m] = (char) (cs[m] ^ (key ^ (
				(m % 7 == 0) ? 30 :
				(m % 7 == 1) ? 96 :
				(m % 7 == 2) ? 23 :
				(m % 7 == 3) ? 32 :
				(m % 7 == 4) ? 22 :
				(m % 7 == 5) ? 57 : 99)));
			m++;
		} while (m < cs.length);
		syntaxPrefix = new String(cs).intern();
	}

	public LoggingPathCollector(String pattern) {
		// The decoded prefix goes in front of the caller's pattern to name the matcher syntax.
		matcher = FileSystems.getDefault().getPathMatcher(syntaxPrefix + pattern);
		matches.clear();
	}

	void checkPath(Path file) {
		// Only the last name element is matched, not the whole path; a path with no name, such as
		// a root, is skipped.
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
		checkPath(dir);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exception) {
		// With a logger present the error is logged, and it is also printed to standard output
		// when settings exist; without a logger it is only printed.
		Settings3[] settings = SettingsRegistry.getSettings();
		if (Log.logger != null) {
			Log.logger.error(exception);
			if(settings != null) System.out.println(exception);
		} else System.out.println(exception);
		return FileVisitResult.CONTINUE;
	}
}
