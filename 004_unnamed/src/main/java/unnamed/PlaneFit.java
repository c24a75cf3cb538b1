package unnamed;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import geometry.DoubleVector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector2d;
import org.jogamp.vecmath.Vector3d;

public class PlaneFit {

	/**
	 * For a fit this is the centroid of the samples. For a 2D frame it is (center, 0).
	 */
	public final Point3d origin;
	public final Vector3d normal;
	public final Point2d center;
	public final Vector2d axisU;
	public final Vector2d axisV;
	// set by fitBestPlane: the unit normal (null when the points span no plane) and the largest
	// distance of a point from the plane beyond the tolerance
	public Vector3d plane;
	public double residual;

	/**
	 * A 3D fit leaves the 2D fields center, axisU and axisV null.
	 */
	PlaneFit(Point3d origin, Vector3d normal) {
		this.origin = origin;
		this.normal = normal;
		this.center = null;
		this.axisU = null;
		this.axisV = null;
	}

	PlaneFit(Point2d center, Vector2d axisU, Vector2d axisV) {
		this.origin = new Point3d(center.x, center.y, 0.0);
		// A 2D frame lies in the z = 0 plane, so its normal is +z.
		this.normal = new DoubleVector3(new Vector3d(0.0, 0.0, 1.0));
		this.center = center;
		this.axisU = axisU;
		this.axisV = axisV;
	}

	/**
	 * Fits a plane through at most maxSamples of the given points. A polygon outline takes
	 * Newell's normal; a cloud of samples the least-variance axis of its covariance.
	 */
	public static PlaneFit fit(List<?> points, int maxSamples, boolean polygon) {
		List<Point3d> samples = new ArrayList<>();
		if (points != null && !points.isEmpty()) {
			// maxSamples of 0 or less takes every point. For example, 10 points with maxSamples 4
			// give stride 2.5 and pick indices 0, 2, 5 and 7.
			int count = maxSamples > 0 ? Math.min(maxSamples, points.size()) : points.size();
			double stride = (double) points.size() / count;
			for (int i = 0; i < count; i++) {
				Point3d p = toPoint(points.get((int) (i * stride)));
				// Elements that are not points are skipped, so fewer than 3 samples can remain and
				// the fit returns null.
				if (p != null) {
					samples.add(p);
				}
			}
		}
		if (samples.size() < 3) {
			return null;
		}
		Point3d centroid = new Point3d();
		for (Point3d p : samples) {
			centroid.add(p);
		}
		centroid.scale(1.0 / samples.size());

		Vector3d n = polygon ? newellNormal(samples) : leastVarianceAxis(samples, centroid);
		// Coincident or collinear samples give a zero normal, and NaN guards degenerate input.
		// Either way there is no plane.
		if (n == null || n.length() == 0.0 || Double.isNaN(n.length())) {
			return null;
		}
		n.normalize();
		return new PlaneFit(centroid, new DoubleVector3(n));
	}

	/**
	 * The plane that best fits the scene's samples within radius of the point (Sampler.sampleAround over the sources, the
	 * criteria and at least minCount samples), as fitBestPlane gives it. GUESS: the project (a Project2, where the sampler
	 * takes a content project) and the last two flags are not read.
	 */
	public static PlaneFit fit(geometry.Point2 origin, Project2 project, double radius, List<AbstractSpatialSource> sources,
			int minCount, List<Criterion> criteria, boolean refine, int count, boolean flag, boolean flag2) {
		List<Element3> samples = Sampler.sampleAround(new geometry.DoublePoint3(origin.toPoint3d()), null, radius, null, sources,
				criteria, refine, count, null, minCount, null);
		List<geometry.DoublePoint3> points = new ArrayList<>();
		for (Element3 sample : samples) {
			points.add(sample.getPosition());
		}
		return fitBestPlane(points, 0.0, false);
	}

	/**
	 * The plane that best fits all the points; residual is 0 when every point lies within tolerance
	 * of it, else the largest distance of a point from it. Without a plane, plane is null and the
	 * residual infinite.
	 */
	public static PlaneFit fitBestPlane(List<?> points, double tolerance, boolean polygon) {
		// maxSamples 0 fits through every point.
		PlaneFit fit = fit(points, 0, polygon);
		if (fit == null) {
			// plane stays null here, which tells callers that no plane was found.
			PlaneFit none = new PlaneFit(new Point3d(), new Vector3d());
			none.residual = Double.POSITIVE_INFINITY;
			return none;
		}
		fit.plane = new Vector3d(fit.normal);
		double worst = 0.0;
		for (Object o : points) {
			Point3d p = toPoint(o);
			if (p == null) {
				continue;
			}
			double d = Math.abs(distance(fit, p));
			// Points within tolerance do not count, so the residual stays 0 when every point lies
			// inside it.
			if (d > tolerance && d > worst) {
				worst = d;
			}
		}
		fit.residual = worst;
		return fit;
	}

	/**
	 * Fits a plane through all the points by least variance. Fills distances with each point's
	 * signed distance from the plane, normal with its unit normal (turned to the side of reference
	 * when one is given) and plane with the coefficients a, b, c, d of ax + by + cz + d = 0.
	 * Returns the fit, or null when the points span no plane (the arrays are then left as they are).
	 */
	public static PlaneFit fitPlane(List<?> points, Tuple3d reference, double[] distances, double[] normal, double[] plane) {
		PlaneFit fit = fit(points, 0, false);
		if (fit == null) {
			return null;
		}
		// The normal is negated in place, so fit.normal and the output arrays agree on the side.
		if (reference != null && fit.normal.x * reference.x + fit.normal.y * reference.y + fit.normal.z * reference.z < 0.0) {
			fit.normal.negate();
		}
		if (normal != null) {
			normal[0] = fit.normal.x;
			normal[1] = fit.normal.y;
			normal[2] = fit.normal.z;
		}
		if (plane != null) {
			plane[0] = fit.normal.x;
			plane[1] = fit.normal.y;
			plane[2] = fit.normal.z;
			// d = -n·origin. For example, normal (0, 0, 1) through a point at z 2 gives d = -2.
			plane[3] = -(fit.normal.x * fit.origin.x + fit.normal.y * fit.origin.y + fit.normal.z * fit.origin.z);
		}
		if (distances != null) {
			// Only the first min(lengths) entries are written. Entries that are not points get 0.
			for (int i = 0; i < Math.min(distances.length, points.size()); i++) {
				Point3d p = toPoint(points.get(i));
				distances[i] = p == null ? 0.0 : distance(fit, p);
			}
		}
		return fit;
	}

	private static double distance(PlaneFit fit, Point3d p) {
		// The signed distance is positive on the side the normal points to.
		return (p.x - fit.origin.x) * fit.normal.x + (p.y - fit.origin.y) * fit.normal.y + (p.z - fit.origin.z) * fit.normal.z;
	}

	private static Vector3d newellNormal(List<Point3d> pts) {
		Vector3d n = new Vector3d();
		for (int i = 0; i < pts.size(); i++) {
			Point3d a = pts.get(i);
			// The wrap-around edge from last to first is included. Point order sets the normal's
			// sign.
			Point3d b = pts.get((i + 1) % pts.size());
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		return n;
	}

	private static Vector3d leastVarianceAxis(List<Point3d> pts, Point3d c) {
		double[][] cov = new double[3][3];
		for (Point3d p : pts) {
			double[] d = { p.x - c.x, p.y - c.y, p.z - c.z };
			for (int r = 0; r < 3; r++) {
				for (int k = 0; k < 3; k++) {
					cov[r][k] += d[r] * d[k];
				}
			}
		}
		// The covariance is not divided by the count, since that scale leaves the eigenvectors
		// unchanged. The eigenvector of the smallest eigenvalue is the normal.
		EigenvalueDecomposition eig = new Matrix(cov).eig();
		double[] values = eig.getRealEigenvalues();
		int min = 0;
		for (int i = 1; i < 3; i++) {
			if (values[i] < values[min]) {
				min = i;
			}
		}
		Matrix v = eig.getV();
		return new Vector3d(v.get(0, min), v.get(1, min), v.get(2, min));
	}

	private static Point3d toPoint(Object o) {
		// Only vecmath tuples and Vertex convert. Anything else gives null and is skipped by
		// callers.
		if (o instanceof Tuple3d t) {
			return new Point3d(t);
		}
		if (o instanceof Tuple3f t) {
			return new Point3d(t.x, t.y, t.z);
		}
		if (o instanceof Vertex v) {
			return new Point3d(v.getX(), v.getY(), v.getZ());
		}
		return null;
	}
}
