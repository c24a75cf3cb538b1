package unnamed;

import geometry.DoublePoint3;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

// A closed chain of points in one plane (an outline): its plane frame, its vertices without repeats, ray hits.
public class PointChain {

	private final List<? extends Tuple3f> points;
	private final List<Integer> indices = new ArrayList<>();
	private Projection projection;

	public PointChain(List<? extends Tuple3f> points) {
		this(points, false);
	}

	// GUESS: the flag (always false in Prism) is not read; its meaning is not shown by the callers
	public PointChain(List<? extends Tuple3f> points, boolean flag) {
		this.points = points;
		// Consecutive repeats of a point are dropped, keeping the index of the first one.
		for (int i = 0; i < points.size(); i++)
			if (i == 0 || !points.get(i).equals(points.get(i - 1)))
				indices.add(i);
		// A closing repeat of the first point is dropped too, so the outline is stored open.
		if (indices.size() > 1 && points.get(indices.get(indices.size() - 1)).equals(points.get(0)))
			indices.remove(indices.size() - 1);
		// With fewer than 3 distinct vertices no projection is made, and isValid is false.
		if (indices.size() < 3)
			return;
		// Newell's normal; the first edge gives the x axis
		double nx = 0, ny = 0, nz = 0;
		for (int k = 0; k < indices.size(); k++) {
			Tuple3f a = points.get(indices.get(k)), b = points.get(indices.get((k + 1) % indices.size()));
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		// A collinear or degenerate outline has no normal, so it gets no frame.
		if (Math.sqrt(nx * nx + ny * ny + nz * nz) < 1e-12)
			return;
		Tuple3f p0 = points.get(indices.get(0)), p1 = points.get(indices.get(1));
		double[] x = { p1.x - p0.x, p1.y - p0.y, p1.z - p0.z };
		// y = n × x lies in the plane, perpendicular to the first edge.
		double[] y = { ny * x[2] - nz * x[1], nz * x[0] - nx * x[2], nx * x[1] - ny * x[0] };
		projection = new Projection();
		projection.setOrigin(p0);
		projection.setAxes(x, y, true, true);
	}

	public boolean isValid() {
		return projection != null;
	}

	public List<Integer> getIndices() {
		return indices;
	}

	public List<? extends Tuple3f> getPoints() {
		return points;
	}

	public Projection getProjection() {
		return projection;
	}

	// where the ray from origin along direction meets the chain's plane inside the outline, no farther than
	// maxDistance; null else. GUESS: bothWays lets the ray run backwards too (as RayIntersector)
	public BufferContext hitTest(Object origin, Object direction, boolean bothWays, double maxDistance) {
		if (projection == null)
			return null;
		double[] o = VectorMath.xyz(origin), d = VectorMath.xyz(direction);
		DoublePoint3 lo = projection.toLocal(new DoublePoint3(o[0], o[1], o[2]));
		DoublePoint3 le = projection.toLocal(new DoublePoint3(o[0] + d[0], o[1] + d[1], o[2] + d[2]));
		// A ray parallel to the plane never meets it.
		double dz = le.z - lo.z;
		if (Math.abs(dz) < 1e-12)
			return null;
		// t is measured in direction lengths, so the distance check multiplies it by |d|.
		double t = -lo.z / dz;
		if ((t < 0 && !bothWays) || Math.abs(t) * Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]) > maxDistance)
			return null;
		double u = lo.x + t * (le.x - lo.x), v = lo.y + t * (le.y - lo.y);
		boolean inside = false;
		// The even-odd crossing test runs on the vertices in the plane's local x, y.
		for (int i = 0, j = indices.size() - 1; i < indices.size(); j = i++) {
			DoublePoint3 a = projection.toLocal(points.get(indices.get(i))), b = projection.toLocal(points.get(indices.get(j)));
			if ((a.y > v) != (b.y > v) && u < (b.x - a.x) * (v - a.y) / (b.y - a.y) + a.x)
				inside = !inside;
		}
		if (!inside)
			return null;
		BufferContext hit = new BufferContext();
		hit.point = new DoublePoint3(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]);
		hit.normal = projection.getAxisZ();
		return hit;
	}

	/**
	 * Each point takes 12 bytes in the buffer's byte order, with no count written first.
	 */
	public static void writePoints(ByteBuffer buffer, List<? extends Tuple3f> points) {
		for (Tuple3f p : points) {
			buffer.putFloat(p.x);
			buffer.putFloat(p.y);
			buffer.putFloat(p.z);
		}
	}
}
