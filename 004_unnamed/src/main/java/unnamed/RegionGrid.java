package unnamed;

import geometry.DoublePoint3;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

// Region grower over a cubic cell grid (cell edge = the tolerance): from the seed's cell it walks the occupied
// neighbour cells (within the dilation) and hands back one region with the elements of every cell it reached.
// A test, when given, sees each candidate cell with its NeighborCount (occupied cells around it) as data.
public class RegionGrid {
	/**
	 * Keys are List.of(ix, iy, iz) cell indices. List equality makes equal indices the same key.
	 */
	private final Map<List<Long>, List<Element3>> cells;
	private final double cellSize;
	private final Map<GridRegion, GridSeed> seeds = new HashMap<>();
	private final List<SolverListener> listeners = new ArrayList<>();
	private int dilation = 1;

	// GUESS: the int is the starting capacity of the cell table; the project is not read
	public RegionGrid(int capacity, double cellSize, Project2 project) {
		this.cells = new HashMap<>(Math.max(16, capacity));
		// A non-positive cell size becomes 1.0, so keyOf never divides by zero.
		this.cellSize = cellSize > 0 ? cellSize : 1.0;
	}

	public void addProgressListener(SolverListener listener) {
		listeners.add(listener);
	}

	public void setDilation(int dilation) {
		// Below 1 becomes 1. The neighbour block holds (2d+1)^3 - 1 cells: 26 for d = 1, 124 for d
		// = 2.
		this.dilation = Math.max(1, dilation);
	}

	private List<Long> keyOf(DoublePoint3 p) {
		// floor keeps negative coordinates in their own cell: x = -0.5 with size 1 gives -1, not
		// 0.
		return List.of((long) Math.floor(p.x / cellSize), (long) Math.floor(p.y / cellSize), (long) Math.floor(p.z / cellSize));
	}

	public void add(Element3 element) {
		// Elements without a position are never placed.
		if (element.getPosition() != null)
			cells.computeIfAbsent(keyOf(element.getPosition()), k -> new ArrayList<>()).add(element);
	}

	public GridRegion addSeed(GridSeed seed) {
		GridRegion region = new GridRegion();
		region.elements = new ArrayList<>();
		// grow finds the seed by looking up this region object.
		seeds.put(region, seed);
		return region;
	}

	private List<List<Long>> neighbours(List<Long> key) {
		List<List<Long>> out = new ArrayList<>();
		for (long dx = -dilation; dx <= dilation; dx++)
			for (long dy = -dilation; dy <= dilation; dy++)
				for (long dz = -dilation; dz <= dilation; dz++)
					if (dx != 0 || dy != 0 || dz != 0)
						out.add(List.of(key.get(0) + dx, key.get(1) + dy, key.get(2) + dz));
		return out;
	}

	public List<GridRegion> grow(GridRegion region, Predicate<GridRegion> accept, AtomicBoolean cancelled) {
		List<GridRegion> result = new ArrayList<>();
		GridSeed seed = seeds.get(region);
		if (seed == null || seed.doublePoint3 == null)
			return result;
		Set<List<Long>> seen = new HashSet<>();
		Deque<List<Long>> open = new ArrayDeque<>();
		List<Long> start = keyOf(seed.doublePoint3);
		open.add(start);
		// Cells are marked seen when queued, so each is expanded once. The start cell is expanded
		// even when empty.
		seen.add(start);
		int done = 0;
		while (!open.isEmpty()) {
			// On cancel the list comes back empty, though region.elements may already hold part of
			// the cells.
			if (cancelled != null && cancelled.get())
				return result;
			List<Long> key = open.poll();
			List<Element3> content = cells.get(key);
			if (content != null)
				region.elements.addAll(content);
			for (List<Long> next : neighbours(key)) {
				// Only occupied cells are followed. A cell the test rejects stays seen and is
				// never offered again.
				if (!cells.containsKey(next) || !seen.add(next))
					continue;
				if (accept != null) {
					int occupied = 0;
					for (List<Long> around : neighbours(next))
						occupied += cells.containsKey(around) ? 1 : 0;
					GridRegion probe = new GridRegion();
					probe.elements = cells.get(next);
					// The count includes the candidate cell itself: 3 occupied neighbours give 4.
					probe.setData(new NeighborCount(occupied + 1, 0, Integer.MAX_VALUE));
					if (!accept.test(probe))
						continue;
				}
				open.add(next);
			}
			done++;
			// Expanded cells over all occupied cells, capped at 1.0, since an empty start cell
			// adds one extra.
			StatusEvent event = new StatusEvent(SolveState.ON_GOING).withProgress(Math.min(1.0, done / (double) cells.size()));
			listeners.forEach(l -> l.onEvent(event));
		}
		result.add(region);
		return result;
	}

	public void dispose() {
		cells.clear();
		seeds.clear();
		listeners.clear();
	}
}
