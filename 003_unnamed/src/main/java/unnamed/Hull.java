package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a grid of square cells over the features, `resolution` cells a side of the given size, centred on the origin; it
// lies across the features' second and third coordinates (GUESS: the first is the depth along the fitted axis, which
// RoutePlanner locates at 0)
public class Hull {
	private final int resolution;
	private final double cellSize;
	private final List<ScanPoint> features;
	private final Map<Integer, HullCell> cells = new HashMap<>();

	public Hull(int resolution, double cellSize, List<ScanPoint> features, Object bounds) {
		this.resolution = resolution;
		this.cellSize = cellSize;
		this.features = features;
	}

	// sorts the features into their cells
	public void build() {
		// Each rebuild starts from empty, so features from an earlier build don't linger.
		cells.clear();
		for (ScanPoint feature : features) {
			HullNode node = locate(feature.getX(), feature.getY(), feature.getZ());
			if (node != null) {
				// A cell is created only when a feature falls in it.
				cells.computeIfAbsent(node.getIndex(), index -> new HullCell()).add(feature);
			}
		}
	}

	// the cell the point falls in; null outside the grid
	public HullNode locate(double depth, double u, double v) {
		// The grid is centred on the origin: with resolution 10 and cell size 1, u = -5 lands in
		// column 0 and u = 4.9 in column 9.
		int column = (int) Math.floor(u / cellSize) + resolution / 2;
		int row = (int) Math.floor(v / cellSize) + resolution / 2;
		if (column < 0 || column >= resolution || row < 0 || row >= resolution) {
			return null;
		}
		// Cells are numbered row by row: row * resolution + column.
		return new HullNode(row * resolution + column);
	}

	// the features in the cell; null for a cell none fell in
	public HullCell getCell(int index) {
		return cells.get(index);
	}
}
