package unnamed;

import geom.Point32;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

public class Bounds extends Transform {

	public void include(Tuple3f p) {
		addPoint(p.x, p.y, p.z);
	}

	public void include(Bounds other) {
		// An invalid box adds nothing. Otherwise its two corners are enough to enclose it.
		if (isValid(other)) {
			include(other.getMin());
			include(other.getMax());
		}
	}

	public double getDiagonal() {
		return 2.0 * getRadius();
	}

	public double getDepthExtent() {
		return getSizeZ();
	}

	// whether the point lies in the box; with a matrix the box is taken as placed by it
	public boolean contains(Point32 point, Matrix4d placement) {
		// An empty box contains nothing, whatever the placement.
		if (isEmpty(this)) {
			return false;
		}
		Point3d p = new Point3d(point);
		if (placement != null) {
			// The point is moved into the box's frame by the inverse placement. The inversion
			// works on a copy, so the caller's matrix is untouched.
			Matrix4d inverse = new Matrix4d(placement);
			inverse.invert();
			inverse.transform(p);
		}
		Point32 min = getMin();
		Point32 max = getMax();
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}

	// the eight corners in turn, each written into the given point before it is handed on
	public Stream<Point32> getCorners(Point32 corner) {
		Point32 min = getMin();
		Point32 max = getMax();
		return IntStream.range(0, 8).mapToObj(i -> {
			// Bit 0 picks x, bit 1 picks y and bit 2 picks z; for example, i = 5 gives (max.x,
			// min.y, max.z). The same point object comes back each time, so a collected stream
			// holds eight references to the last corner.
			corner.set((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			return corner;
		});
	}
}
