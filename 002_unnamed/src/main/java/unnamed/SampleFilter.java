package unnamed;

import geometry.Geometry2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

// a grid of cubic cells over the solids and changes among the entries: each cell lists those whose bounds reach into it
public class SampleFilter {

	private final double cellSize;
	/**
	 * The key is the cell's (i, j, k). List.of gives value equality, so equal indices find the
	 * same cell.
	 */
	private final Map<List<Long>, Cell> cells = new HashMap<>();

	private static class Cell implements CacheNode {
		private final List<Object> items = new ArrayList<>();

		@Override
		public int getDepth() {
			return 0;
		}

		@Override
		public void forEachItem(Consumer<Object> action) {
			items.forEach(action);
		}
	}

	// entries the accept test refuses are left out; a null test takes them all (GUESS: the third argument's role)
	public SampleFilter(List<?> entries, double cellSize, Predicate<Object> accept) {
		this.cellSize = cellSize;
		for (Object entry : entries) {
			if (accept != null && !accept.test(entry)) {
				continue;
			}
			// Only solids and changes have bounds. Other entries get null and are dropped by the
			// validity check.
			BoundingBox bounds = entry instanceof BaseSolid solid ? solid.getBounds() : entry instanceof Change change ? change.getExtents() : null;
			if (!BoundingBox.isValid(bounds)) {
				continue;
			}
			Geometry2 min = bounds.minCorner();
			Geometry2 max = bounds.maxCorner();
			// An entry is added to every cell its box touches, both ends included. With cell size
			// 1, x from 0 to 2.5 covers cells 0, 1 and 2.
			for (long i = index(min.x); i <= index(max.x); i++) {
				for (long j = index(min.y); j <= index(max.y); j++) {
					for (long k = index(min.z); k <= index(max.z); k++) {
						cells.computeIfAbsent(List.of(i, j, k), key -> new Cell()).items.add(entry);
					}
				}
			}
		}
	}

	private long index(double coordinate) {
		// floor, not truncation: with cell size 1, -0.5 falls in cell -1, not 0.
		return (long) Math.floor(coordinate / cellSize);
	}

	// the cell holding the point, none where no solid reaches
	public List<CacheNode> query(double x, double y, double z) {
		Cell cell = cells.get(List.of(index(x), index(y), index(z)));
		// At most one cell; an empty list where nothing was added.
		return cell == null ? List.of() : List.of(cell);
	}
}
