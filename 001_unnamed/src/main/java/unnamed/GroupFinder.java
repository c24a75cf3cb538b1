package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import geometry2.DoublePoint3;

// groups mesh samples into paths (BatchBuildTask): within each result list, a sample continues the path of the one before
// it while it lies within the tolerance of it, else it starts a new path; a path's corners are its two ends, with the mean
// weight of its samples (GUESS: the closed flag and the two further flags are not read)
public class GroupFinder {

	public static List<List<Sample>> findGroups(List<List<Sample>> sampleGroups, double tolerance, boolean closed,
			boolean merge, boolean sorted) {
		List<List<Sample>> paths = new ArrayList<>();
		if (sampleGroups == null)
			return paths;
		for (List<Sample> group : sampleGroups) {
			List<Sample> path = null;
			Sample last = null;
			for (Sample sample : group) {
				// last is null only while path is null, so distance never sees null. Each sample
				// is measured from the one before it, not from the path's start, so a path can
				// drift far over many small steps. path is reset per group, so no path spans two
				// groups.
				if (path == null || distance(last, sample) > tolerance) {
					path = new ArrayList<>();
					paths.add(path);
				}
				path.add(sample);
				last = sample;
			}
		}
		return paths;
	}

	public static Pair<DoublePoint3[], Double> findCorners(List<Sample> path) {
		if (path == null || path.isEmpty())
			return null;
		Sample first = path.get(0);
		Sample last = path.get(path.size() - 1);
		double weight = 0.0;
		for (Sample sample : path)
			weight += sample.weight;
		DoublePoint3[] corners = { new DoublePoint3(first.getX(), first.getY(), first.getZ()),
				new DoublePoint3(last.getX(), last.getY(), last.getZ()) };
		// For weights 1, 2 and 6 the mean is 3.0. A one-sample path has both corners at the same
		// point.
		return new Pair<>(corners, weight / path.size());
	}

	private static double distance(Sample a, Sample b) {
		double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
