package unnamed;

import geom.Point32;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a neighbour search over scan points (their project positions): the points are put in cubic cells of the search
// diameter, so the neighbours of a point are found in the 27 cells around it
public class PointSearch {
	private final double diameter;
	private final List<? extends ScanPoint> items;
	/**
	 * The key is the three cell indices; List compares by content, so equal indices find the same
	 * cell.
	 */
	private final Map<List<Long>, List<ScanPoint>> cells = new HashMap<>();

	public PointSearch(int capacity, double diameter, List<? extends ScanPoint> items, AppContext4 scene) {
		this.diameter = diameter;
		// The items are held, not copied. neighbours and findNearest see only what the last build
		// put in the cells.
		this.items = items;
	}

	// at most `capacity` of the items within the radius of the point, nearest first
	public static List<ScanPoint> collectAlong(Point32 point, AppContext4 scene, int capacity, double radius,
			List<ScanPoint> items, int minimum) {
		List<ScanPoint> found = new ArrayList<>();
		if (items == null || point == null) {
			return found;
		}
		for (ScanPoint p : items) {
			// The search measures project positions (getPosX/Y/Z), not the float x, y and z.
			if (distance(p, point.x, point.y, point.z) <= radius) {
				found.add(p);
			}
		}
		found.sort(Comparator.comparingDouble(p -> distance(p, point.x, point.y, point.z)));
		// When more than capacity are found, the nearest max(capacity, minimum) are kept. For
		// example, capacity 5 and minimum 8 with 10 found keeps 8; 4 found keeps all 4.
		return found.size() > capacity ? new ArrayList<>(found.subList(0, Math.max(capacity, minimum))) : found;
	}

	public void build() {
		// Cleared first, so a second build does not add every item twice.
		cells.clear();
		if (items == null) {
			return;
		}
		for (ScanPoint p : items) {
			cells.computeIfAbsent(cellOf(p.getPosX(), p.getPosY(), p.getPosZ(), 0, 0, 0), k -> new ArrayList<>()).add(p);
		}
	}

	// the item nearest to the point within the distance, or null
	public ScanPoint findNearest(Point32 point, double maxDistance) {
		ScanPoint nearest = null;
		// Every cell is scanned, not only those near the point. Because the test is <=, the last
		// of equally near items wins, and null comes back when none lies within maxDistance.
		double best = maxDistance;
		for (List<ScanPoint> cell : cells.values()) {
			for (ScanPoint p : cell) {
				double d = distance(p, point.x, point.y, point.z);
				if (d <= best) {
					best = d;
					nearest = p;
				}
			}
		}
		return nearest;
	}

	// the items within the diameter of the point, the point itself left out
	public List<ScanPoint> neighbours(ScanPoint point) {
		List<ScanPoint> found = new ArrayList<>();
		// The cells are as wide as the diameter, so any item within the diameter lies at most one
		// cell away on each axis.
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					List<ScanPoint> cell = cells.get(cellOf(point.getPosX(), point.getPosY(), point.getPosZ(), dx, dy, dz));
					if (cell == null) {
						continue;
					}
					for (ScanPoint p : cell) {
						// Only the same object is left out; an equal but separate point still
						// counts.
						if (p != point && distance(p, point.getPosX(), point.getPosY(), point.getPosZ()) <= diameter) {
							found.add(p);
						}
					}
				}
			}
		}
		return found;
	}

	private List<Long> cellOf(double x, double y, double z, int dx, int dy, int dz) {
		// With a diameter of zero or less every coordinate falls into cell −1 or 0, which the 27
		// cells around any point always cover.
		double size = diameter > 0 ? diameter : Double.MAX_VALUE;
		// floor rather than a cast, so that negative coordinates go to the cell below: −0.5 with
		// size 1 gives cell −1, not 0.
		return List.of((long) Math.floor(x / size) + dx, (long) Math.floor(y / size) + dy, (long) Math.floor(z / size) + dz);
	}

	private static double distance(ScanPoint p, double x, double y, double z) {
		double dx = p.getPosX() - x, dy = p.getPosY() - y, dz = p.getPosZ() - z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
