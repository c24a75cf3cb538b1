package unnamed;

import java.util.List;

// walks a folder tree and keeps the paths whose names match a pattern (see LoggingPathCollector)
public class FileCollector extends LoggingPathCollector {

	/**
	 * Both fields are the very list matches, not copies, so they change with it.
	 */
	public final List<String> files = matches;
	public final List<String> paths = matches;

	public FileCollector(String pattern) {
		super(pattern);
	}

	public void collect() {
		finish();
	}
}
