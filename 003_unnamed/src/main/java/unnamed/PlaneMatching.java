package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// the plane matching of a point cloud: findIntercepts fits small planes around sampled points, groupByPlane groups
// them by the plane they lie on
public class PlaneMatching {
	// the largest angle between the normals of intercepts on one plane
	private static final double MAX_ANGLE = Math.toRadians(10.0);

	/**
	 * Only static helpers; no instances are made.
	 */
	private PlaneMatching() {
	}

	// iterations seed points picked at random among the layer's cached points; the points within spacing of a seed
	// (at least minCount, and three) are fitted with a plane, which is an intercept where their error is within
	// tolerance and its normal within maxAngle degrees of the vertical (GUESS: maxCount, one fit a seed, is not read)
	public static List<Intercept> findIntercepts(Object scene, FileBackend layer, double spacing, int iterations,
			double tolerance, int minCount, int maxCount, ProgressPanel bar, double maxAngle) {
		List<ScanPoint> points = new ArrayList<>();
		layer.getDocument().getRoot().forEachFeature(points::add, true);
		List<Intercept> intercepts = new ArrayList<>();
		// The fixed seed picks the same seeds on every run, so the same points always give the
		// same intercepts.
		Random random = new Random(0);
		// A plane needs three points, so fewer than three never fit, even when minCount is
		// smaller.
		int least = Math.max(3, minCount);
		// Stops early when cancelled or when the layer has no points. The same point can be picked
		// as a seed more than once.
		for (int i = 0; i < iterations && !points.isEmpty() && !ProgressPanel.isCancelled(bar); i++) {
			ScanPoint seed = points.get(random.nextInt(points.size()));
			List<ScanPoint> near = new ArrayList<>();
			for (ScanPoint p : points) {
				double dx = p.getX() - seed.getX(), dy = p.getY() - seed.getY(), dz = p.getZ() - seed.getZ();
				// Squared distances save a root per point. The seed is always in its own
				// neighbourhood, at distance 0.
				if (dx * dx + dy * dy + dz * dz <= spacing * spacing) {
					near.add(p);
				}
			}
			Intercept fit = near.size() < least ? null : Intercept.fromSamples(near, least, false);
			// The absolute cosine lets a downward normal pass as well as an upward one. For
			// example, maxAngle 10 needs a cosine of at least about 0.985. The 1e-9 keeps a normal
			// at exactly maxAngle from failing by rounding.
			if (fit != null && fit.direction != null && fit.distance <= tolerance
					&& Math.abs(cosine(fit.direction, new Vector3(0.0, 0.0, 1.0))) >= Math.cos(Math.toRadians(maxAngle)) - 1e-9) {
				intercepts.add(fit);
			}
			// Progress is the share of iterations done: 5 of 10 gives 0.5. An early stop leaves it
			// below 1.
			ProgressPanel.setProgress(bar, (i + 1.0) / iterations);
		}
		return intercepts;
	}

	// an intercept joins the first group whose plane it lies on (normal within the angle, point within maxDistance);
	// each group of at least minCount becomes a plane through its points' centroid along their mean normal; with
	// orient, the normals are turned to the group's first before they are summed
	public static Map<Plane, List<Intercept>> groupByPlane(List<Intercept> intercepts, double maxDistance, int minCount,
			boolean orient) {
		List<List<Intercept>> groups = new ArrayList<>();
		for (Intercept intercept : intercepts) {
			// Intercepts with no position or no direction join no group.
			if (intercept.position == null || intercept.direction == null) {
				continue;
			}
			List<Intercept> home = null;
			for (List<Intercept> group : groups) {
				// Each group is tested against its first member only, not its mean, so the order
				// of the intercepts decides the grouping.
				Intercept first = group.get(0);
				// Opposite normals count as the same plane.
				double cos = Math.abs(cosine(first.direction, intercept.direction));
				double offset = Math.abs(along(first.direction, intercept.position, first.position));
				if (cos >= Math.cos(MAX_ANGLE) && offset <= maxDistance) {
					home = group;
					break;
				}
			}
			if (home == null) {
				home = new ArrayList<>();
				groups.add(home);
			}
			home.add(intercept);
		}
		// Keeps the groups in the order of their first members.
		Map<Plane, List<Intercept>> planes = new LinkedHashMap<>();
		for (List<Intercept> group : groups) {
			if (group.size() < minCount) {
				continue;
			}
			Vector3 normal = new Vector3(0.0, 0.0, 0.0);
			Point32 center = new Point32();
			Vector3 reference = group.get(0).direction;
			for (Intercept intercept : group) {
				// Without orient, opposite normals can cancel: (0,0,1) plus (0,0,-1) sums to zero.
				double sign = orient && cosine(reference, intercept.direction) < 0 ? -1.0 : 1.0;
				normal.x += sign * intercept.direction.x;
				normal.y += sign * intercept.direction.y;
				normal.z += sign * intercept.direction.z;
				center.add(intercept.position);
			}
			// The origin is the mean of the group's positions.
			center.scale(1.0 / group.size());
			Plane plane = new Plane();
			plane.setOrigin(center);
			plane.setNormal(normal, false);
			planes.put(plane, group);
		}
		return planes;
	}

	private static double cosine(Vector3 a, Vector3 b) {
		double la = Math.sqrt(a.x * a.x + a.y * a.y + a.z * a.z);
		double lb = Math.sqrt(b.x * b.x + b.y * b.y + b.z * b.z);
		// A zero-length vector gives cosine 0, which fails any angle test here.
		return la == 0 || lb == 0 ? 0 : (a.x * b.x + a.y * b.y + a.z * b.z) / (la * lb);
	}

	// the distance of the point from the plane through the origin point with that normal
	private static double along(Vector3 normal, Point32 point, Point32 origin) {
		double l = Math.sqrt(normal.x * normal.x + normal.y * normal.y + normal.z * normal.z);
		// Signed, so callers take the absolute value. A zero normal gives 0 and passes any
		// distance test.
		return l == 0 ? 0 : (normal.x * (point.x - origin.x) + normal.y * (point.y - origin.y) + normal.z * (point.z - origin.z)) / l;
	}
}
