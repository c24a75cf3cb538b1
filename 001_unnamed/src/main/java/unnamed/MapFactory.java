package unnamed;

import java.io.File;
import java.util.HashMap;

public final class MapFactory {

	private static Settings3[] settings;

	private MapFactory() {
	}

	public static Settings3[] getSettings() {
		return settings;
	}

	// Row of column values read for one file.
	public static HashMap<String, String> createMap() {
		// Each call returns a new, empty, mutable map.
		return new HashMap<>();
	}

	// File the collected rows are written to.
	public static File createMap(String path) {
		// Surrounding blanks in the path are dropped; a null path throws NullPointerException.
		return new File(path.trim());
	}
}
