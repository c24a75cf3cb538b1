package unnamed;

import geom.WorldPoint;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import java.util.List;
import javafx.util.Pair;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class Intersections {
	/**
	 * An empty list gives a Body with nothing included.
	 */
	public static Body boundsOf(List<FloatPoint3> list) {
		Body body = new Body();
		for (FloatPoint3 point : list)
			body.include(point);
		return body;
	}

	// the points of the query's model, down to the level, that lie in one of the shapes applied to the query, each made by
	// the maker (GUESS: every applied shape isolates; the scope and the other arguments are not read)
	public static <T> List<T> collect(InteractionHandler interaction, BundleBase session, int level, Object region, int offset,
			java.util.function.Function<HitBase, T> maker, Object extra) {
		List<T> result = new java.util.ArrayList<>();
		Cache root = interaction.getItem() != null ? interaction.getItem().getCache() : null;
		// With no item or no cache there are no points, and an empty list is returned, never null.
		if (root == null)
			return result;
		List<Drawable> parts = interaction.getParts();
		// Walks depth-first over levels from 0 up to the given level; returning true keeps the
		// walk going into every node.
		root.traverse(TraversalOrder.DEPTH_FIRST, node -> {
			if (node instanceof Cache cache)
				cache.collect(point -> {
					// A point is added once even when several parts hit it, since anyMatch stops
					// at the first hit.
					if (point instanceof HitBase hit && parts.stream().anyMatch(part -> part.hitTest(hit.x, hit.y, hit.z, false)))
						result.add(maker.apply(hit));
				}, true);
			return true;
		}, new IntRange(0, level), false);
		return result;
	}

	public static void findCrossing(DoublePoint3 doublePoint3, List<FloatPoint3> list, boolean flag) {
	}

	public static Pair<Integer, Double> findCrossing(List<FloatPoint3> list, double d) {
		return null;
	}

	public static List<DoublePoint3> findNear(List<DoublePoint3> list, boolean flag, DoublePoint3 doublePoint3, DoubleVector3 doubleVector3) {
		return null;
	}

	public static Body fromPoints(List<FloatPoint3> list) {
		return boundsOf(list);
	}

	// where the ray from start through end hits a ring (centre, normal, ring radius, tube radius): the point of the ring
	// nearest to the ray's crossing of the ring's plane, when that crossing lies within the tube radius of the ring; null
	// else. GUESS: bothWays lets the crossing lie behind the start; eps is the smallest |cos| between ray and normal
	// (a ray that runs along the ring's plane hits nothing)
	public static WorldPoint intersectRay(WorldPoint center, Tuple3d normal, double ringRadius, double tubeRadius, WorldPoint start, WorldPoint end, boolean bothWays, double eps) {
		Vector3d n = new Vector3d(normal);
		Vector3d dir = new Vector3d();
		dir.sub(end, start);
		// A zero normal, or start equal to end, gives no direction, so there is no hit.
		if (n.length() == 0 || dir.length() == 0)
			return null;
		n.normalize();
		dir.normalize();
		double cos = dir.dot(n);
		// A cos near zero means the ray runs along the plane; dividing by it below would blow t
		// up.
		if (Math.abs(cos) < eps)
			return null;
		Vector3d toCenter = new Vector3d();
		toCenter.sub(center, start);
		// t is the distance along the unit direction to the plane. For example, with the start 5
		// below the plane and both the ray and the normal pointing straight up, cos is 1 and t is
		// 5.
		double t = toCenter.dot(n) / cos;
		if (t < 0 && !bothWays)
			return null;
		// radial runs from the centre to where the ray crosses the plane, and lies in that plane.
		Vector3d radial = new Vector3d(start.x + t * dir.x - center.x, start.y + t * dir.y - center.y, start.z + t * dir.z - center.z);
		double distance = radial.length();
		// At distance 0 the crossing is the centre, where no ring point is nearest. Otherwise the
		// crossing must lie within tubeRadius of the ring: with ring radius 2 and tube 0.5, a
		// crossing 2.3 from the centre hits and one 2.6 away misses.
		if (distance == 0 || Math.abs(distance - ringRadius) > tubeRadius)
			return null;
		// Scaling to ringRadius puts the result on the ring itself, not at the crossing.
		radial.scale(ringRadius / distance);
		return new WorldPoint(center.x + radial.x, center.y + radial.y, center.z + radial.z);
	}

	// the point of the list nearest to the given one (GUESS: where a line from that point joins the list's ring)
	public static DoublePoint3 intersectWith(List<DoublePoint3> list, DoublePoint3 doublePoint3) {
		// An empty list gives null. On ties the earlier point stays, since only a strictly smaller
		// distance replaces it.
		DoublePoint3 nearest = null;
		for (DoublePoint3 point : list)
			if (nearest == null || point.distanceTo(doublePoint3) < nearest.distanceTo(doublePoint3))
				nearest = point;
		return nearest;
	}

	// whether the points (x, y, z triples) lie within the tolerance of their least-squares plane
	public static boolean isPlanar(double[] doubles, double d) {
		// Values left over past the last full triple are ignored.
		int count = doubles.length / 3;
		// Three or fewer points always fit a plane exactly, so they count as planar.
		if (count < 4)
			return true;
		double[] mean = new double[3];
		for (int i = 0; i < count; i++)
			for (int k = 0; k < 3; k++)
				mean[k] += doubles[3 * i + k] / count;
		// An unnormalized scatter matrix; its scale does not matter, since only the direction of
		// an eigenvector is used.
		double[][] covariance = new double[3][3];
		for (int i = 0; i < count; i++)
			for (int j = 0; j < 3; j++)
				for (int k = 0; k < 3; k++)
					covariance[j][k] += (doubles[3 * i + j] - mean[j]) * (doubles[3 * i + k] - mean[k]);
		EigenDecomposition eigen = new EigenDecomposition(new Array2DRowRealMatrix(covariance));
		double[] values = eigen.getRealEigenvalues();
		// The eigenvector of the smallest eigenvalue is the direction of least spread, which is
		// the normal of the best-fit plane.
		int smallest = 0;
		for (int k = 1; k < 3; k++)
			if (values[k] < values[smallest])
				smallest = k;
		double[] normal = eigen.getEigenvector(smallest).toArray();
		for (int i = 0; i < count; i++) {
			double distance = 0;
			for (int k = 0; k < 3; k++)
				distance += (doubles[3 * i + k] - mean[k]) * normal[k];
			// d is in the points' own units; a single point farther than d fails the whole set.
			if (Math.abs(distance) > d)
				return false;
		}
		return true;
	}
}
