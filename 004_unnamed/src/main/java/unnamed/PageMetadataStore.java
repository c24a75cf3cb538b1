// Plain stand-in for the writer of a tiled page's metadata file (TileRenderer, when no project takes the page's data): the file's layout sits behind the hidden string tables and nothing in the program reads such a file back, so it writes nothing.
package unnamed;

import geometry.DoubleMatrix4;
import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Date;

public final class PageMetadataStore {
	/**
	 * Only static use; no instances can be made.
	 */
	private PageMetadataStore() {
	}

	/**
	 * Takes every field of the metadata and writes nothing; no file is created at the given path.
	 */
	public static void save(int pageIndex, Object resolution, Path file, String pageName, DoubleMatrix4 transform, Dimension size,
			Dimension scaledSize, int tileCount, int margin, double offset, int qualityReduction, boolean tiled, String context,
			String renderMode, int orientation, int level, int opacity, String note, String sourcePath, int revision, String title,
			Date timestamp, Object extra, LocationType settings, String baseName, PixelFormat format, Object extra2) {
	}
}
