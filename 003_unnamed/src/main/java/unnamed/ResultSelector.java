package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// walks a point search from a start point to its neighbours, breadth first, collecting the connected points
public class ResultSelector {
	private final PointSearch search;
	private final ScanPoint start;

	public ResultSelector(PointSearch search, ScanPoint start) {
		this.search = search;
		this.start = start;
	}

	// at most `maximum` connected points, the start first; null when fewer than `minimum` are connected
	public List<ScanPoint> select(int minimum, int maximum) {
		List<ScanPoint> selected = new ArrayList<>();
		Set<ScanPoint> seen = new HashSet<>();
		Deque<ScanPoint> queue = new ArrayDeque<>();
		queue.add(start);
		// points are marked when queued, so one reached twice is taken once
		seen.add(start);
		while (!queue.isEmpty() && selected.size() < maximum) {
			ScanPoint p = queue.poll();
			selected.add(p);
			for (ScanPoint next : search.neighbours(p)) {
				if (seen.add(next)) {
					queue.add(next);
				}
			}
		}
		// a maximum of 0 or less selects nothing: an empty list when minimum is 0 or less, else
		// null
		return selected.size() < minimum ? null : selected;
	}
}
