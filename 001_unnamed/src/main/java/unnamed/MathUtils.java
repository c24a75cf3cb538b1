package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class MathUtils {

	/**
	 * Any element that is not a Tuple3d is cast to Tuple3f, so other element types throw
	 * ClassCastException.
	 */
	private static DoublePoint3 toPoint(Object o) {
		if (o instanceof Tuple3d t)
			return new DoublePoint3(t);
		return new DoublePoint3((Tuple3f) o);
	}

	/**
	 * Unit normal of a polygon (Newell's method); zero length when the points are collinear.
	 */
	public static DoubleVector3 normal(List<?> polygon) {
		DoubleVector3 n = new DoubleVector3();
		int size = polygon.size();
		// The modulo closes the polygon, pairing the last point with the first; an empty list
		// leaves the zero vector.
		for (int i = 0; i < size; i++) {
			DoublePoint3 a = toPoint(polygon.get(i));
			DoublePoint3 b = toPoint(polygon.get((i + 1) % size));
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		// Example: the square (0,0,0), (1,0,0), (1,1,0), (0,1,0) sums to (0,0,2), which scales to
		// (0,0,1). Counter-clockwise order seen from +z gives +z.
		double len = Math.sqrt(n.x * n.x + n.y * n.y + n.z * n.z);
		if (len > 0)
			n.scale(1.0 / len);
		return n;
	}

	public static DoubleVector3 fitNormal(List<?> points) {
		return normal(points);
	}

	public static DoubleVector3 planeNormal(List<?> points) {
		return normal(points);
	}

	/**
	 * The elements in reverse cyclic order, beginning with the one at start.
	 */
	public static <T> List<T> reverse(List<T> list, int start) {
		int size = list.size();
		List<T> result = new ArrayList<>(size);
		// Adding size before the second modulo keeps the index non-negative when start - i is
		// negative. Example: size 4, start 1 gives indices 1, 0, 3, 2. An empty list returns empty
		// without any modulo.
		for (int i = 0; i < size; i++)
			result.add(list.get(((start - i) % size + size) % size));
		return result;
	}

	public static double pathLength(List<?> points) {
		double length = 0.0;
		// Open path with no closing segment: fewer than two points gives 0.
		for (int i = 1; i < points.size(); i++)
			length += toPoint(points.get(i - 1)).distance(toPoint(points.get(i)));
		return length;
	}

	public static DoublePoint3 centroid(List<?> points) {
		DoublePoint3 c = new DoublePoint3();
		for (Object p : points)
			c.add(toPoint(p));
		// An empty list returns the origin instead of dividing by zero.
		if (!points.isEmpty())
			c.scale(1.0 / points.size());
		return c;
	}
}
