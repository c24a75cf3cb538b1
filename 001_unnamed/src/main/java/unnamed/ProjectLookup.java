package unnamed;

import geometry2.DoublePoint3;

// Plain stand-in for the lookup of the book whose scans cover a position (no file keeps where a book lies; 003 SceneFactory
// is the same stand-in): it finds none, so ScanImportDialog keeps the session's book or the one picked in its list.
final class ProjectLookup {
	private ProjectLookup() {
	}

	static Book find(DoublePoint3 position) {
		// Always null, so every caller must cope with no book being found.
		return null;
	}
}
