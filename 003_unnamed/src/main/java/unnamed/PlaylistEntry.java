package unnamed;

import java.nio.file.Path;

// an entry of a media playlist: a file with a name
public interface PlaylistEntry {

	String getName();

	Path getPath();

	// entries are read in the current format; the legacy format is not written any more
	static boolean isLegacy() {
		// Always false, so the legacy-format path is never taken.
		return false;
	}
}
