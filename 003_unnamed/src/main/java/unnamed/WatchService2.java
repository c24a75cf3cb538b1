package unnamed;

import java.nio.file.Path;

public final class WatchService2 {

	private WatchService2() {
	}

	// the name of a file without its extension
	public static String nameOf(Path fileName) {
		String name = fileName.toString();
		int dot = name.lastIndexOf('.');
		// A requirement of dot > 0 keeps ".profile" whole. "a.tar.gz" gives "a.tar", and a name
		// without a dot comes back unchanged.
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
