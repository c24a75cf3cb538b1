package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ExportSetup extends AppContext6 {

	/**
	 * Shared by all instances; set it before constructing, since the constructor reads it.
	 */
	private static final List<Path> searchPaths = new ArrayList<>();

	public ExportSetup() {
		super("", firstExisting(), true);
	}

	public static void setSearchPaths(List<Path> paths) {
		searchPaths.clear();
		searchPaths.addAll(paths);
	}

	private static Path firstExisting() {
		// The first existing folder wins; null when none exists or the list is empty.
		for (Path p : searchPaths)
			if (Files.isDirectory(p))
				return p;
		return null;
	}
}
