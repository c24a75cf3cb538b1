package unnamed;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

/**
 * The sources found for an encoding run, the root of their storage and the number of points they hold.
 */
final class ScanResult {

	final List<RenderSource> sources;
	final Path root;
	final long totalPoints;

	ScanResult(List<RenderSource> sources, Path root) {
		this.sources = sources;
		this.root = root;
		// Counting walks every point of every source once, all inside the constructor.
		long total = 0;
		// Null sources give a total of 0.
		if (sources != null) {
			for (RenderSource source : sources)
				total += countPoints(source);
		}
		this.totalPoints = total;
	}

	private static long countPoints(RenderSource source) {
		long count = 0;
		for (Iterator<Point2> it = source.openIterator(1); it.hasNext(); it.next())
			count++;
		return count;
	}
}
