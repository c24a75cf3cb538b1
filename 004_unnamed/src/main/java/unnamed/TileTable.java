package unnamed;

import java.nio.file.Path;

// the tile grid of a panorama: columns around the horizon, rows from the top, the row the imagery ends at, and the
// folder and base file name of its images
public class TileTable {
	private final int columnCount;
	private final int rowCount;
	private final int rowLimit;
	private final Path folder;
	private final String fileName;

	public TileTable(int columnCount, int rowCount, int rowLimit, Path folder, String fileName) {
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		this.rowLimit = rowLimit;
		this.folder = folder;
		this.fileName = fileName;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getRowLimit() {
		return rowLimit;
	}

	public Path getFolder() {
		return folder;
	}

	public String getFileName() {
		return fileName;
	}

	// the pixel rows, in an image of the given height, that the rows down to the row limit cover
	public int getRows(int height) {
		// The share of the height down to rowLimit, rounded up: height 1000, rowLimit 5, rowCount
		// 8 gives 625. The double cast keeps the product from overflowing int, and with no rows
		// the whole height is used.
		return rowCount <= 0 ? height : (int) Math.ceil((double) height * rowLimit / rowCount);
	}
}
