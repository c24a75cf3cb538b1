package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

// Fits a patch to samples taken in a plane: a least-squares circle through the plane samples (x, y).
public class PatchFitter {

	private final List<?> points;
	private final ClusterPoint circle;

	private PatchFitter(List<?> points, ClusterPoint circle) {
		this.points = points;
		this.circle = circle;
	}

	// the samples of one bin or section in the plane of projection; name, folder, flags and the limits past the
	// radius bounds are not read (GUESS: they steer the engine's cache and refinement)
	public static PatchFitter fit(Projection projection, double width, double height, List<?> samples, List<Integer> indices,
			double threshold, double size, Path dir, String name, boolean store, Object extra, double step, double maxRadius,
			double minRadius, Object mode) {
		// Fits with no radius bound, from 0 to infinity.
		return new PatchFitter(samples, fit(samples, indices, projection, mode, 0.0, Double.POSITIVE_INFINITY));
	}

	// the 3D points picked around the plane of projection, kept as the patch's points
	public static PatchFitter fit(Projection projection, double length, double width, Project2 project, List<?> points,
			int tolerance, double offset, Path outputDir, String name, boolean store, Object extra, double minAngle,
			double maxAngle, double minLength, double maxLength, Object mode) {
		// This fit carries no indices.
		return new PatchFitter(points, fit(points, new ArrayList<>(), projection, mode, 0.0, Double.POSITIVE_INFINITY));
	}

	// circle through the plane samples (algebraic fit); null under three samples or when the radius falls outside
	// [minRadius, maxRadius] (GUESS: the two distances bound the radius). error = RMS distance of the samples to it.
	public static ClusterPoint fit(List<?> samples, List<Integer> ids, Projection frame, Object settings, double minRadius,
			double maxRadius) {
		List<Tuple2d> plane = new ArrayList<>();
		// Samples that are not Tuple2d are skipped and do not count towards the three needed.
		for (Object s : samples)
			if (s instanceof Tuple2d)
				plane.add((Tuple2d) s);
		int n = plane.size();
		if (n < 3)
			return null;
		// Coordinates are centred on the mean before summing, which keeps the sums small for
		// samples far from the origin.
		double mx = 0, my = 0;
		for (Tuple2d p : plane) {
			mx += p.x;
			my += p.y;
		}
		mx /= n;
		my /= n;
		double suu = 0, suv = 0, svv = 0, suuu = 0, svvv = 0, suvv = 0, svuu = 0;
		for (Tuple2d p : plane) {
			double u = p.x - mx, v = p.y - my;
			suu += u * u;
			suv += u * v;
			svv += v * v;
			suuu += u * u * u;
			svvv += v * v * v;
			suvv += u * v * v;
			svuu += v * u * u;
		}
		// This is zero when the centred samples lie on one line or coincide, and then there is no
		// circle.
		double det = suu * svv - suv * suv;
		if (Math.abs(det) < 1e-12)
			return null;
		double bu = 0.5 * (suuu + suvv), bv = 0.5 * (svvv + svuu);
		// Samples (1,0), (0,1), (-1,0) and (0,-1) give mean 0 and suu = svv = 2, with every odd
		// sum 0. The centre is then (0,0), and the radius is sqrt(0 + 4/4) = 1.
		double uc = (bu * svv - bv * suv) / det;
		double vc = (bv * suu - bu * suv) / det;
		// The squared radius is the centre's squared distance plus the mean squared spread about
		// the mean.
		double radius = Math.sqrt(uc * uc + vc * vc + (suu + svv) / n);
		// The bounds are inclusive, so a radius exactly at a limit is kept.
		if (radius < minRadius || radius > maxRadius)
			return null;
		ClusterPoint c = new ClusterPoint();
		c.x = uc + mx;
		c.y = vc + my;
		c.radius = radius;
		double sq = 0;
		for (Tuple2d p : plane) {
			double d = Math.hypot(p.x - c.x, p.y - c.y) - radius;
			sq += d * d;
		}
		c.error = Math.sqrt(sq / n);
		// The ids are copied in, so later changes to ids do not show here.
		c.indices.addAll(ids);
		c.frame = frame;
		return c;
	}

	public List<ClusterPoint> getResult() {
		// Builds a new list on each call: empty when nothing was fitted, otherwise holding the one
		// circle.
		List<ClusterPoint> result = new ArrayList<>();
		if (circle != null)
			result.add(circle);
		return result;
	}

	public List<?> getPoints() {
		return points;
	}

	// the point at (u, v) from the fitted centre, in the plane's coordinates; null when nothing was fitted
	public ClusterPoint sampleAt(double u, double v) {
		if (circle == null)
			return null;
		ClusterPoint p = new ClusterPoint();
		// u and v are offsets from the centre. Radius, error, indices and frame are copied from
		// the circle.
		p.x = circle.x + u;
		p.y = circle.y + v;
		p.radius = circle.radius;
		p.error = circle.error;
		p.indices.addAll(circle.indices);
		p.frame = circle.frame;
		return p;
	}
}
