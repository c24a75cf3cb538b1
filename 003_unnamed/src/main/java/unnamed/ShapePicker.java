package unnamed;

import geom.Point33;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

// picks a shape's corner handle under the pointer
public final class ShapePicker {

	private ShapePicker() {
	}

	// the index of the corner nearest to the screen point and its distance in pixels, null where none is
	// within the tolerance; corners already transformed by the given matrix where it is not null
	public static Pair<Integer, Double> pickCorner(int x, int y, List<Point33> corners, Transform3D transform,
			AppearanceProvider options, double tolerance) {
		// Without corners or options nothing can be picked, so the result is null.
		if (corners == null || options == null) {
			return null;
		}
		Transform3D view = options.getTransform();
		double scale = options.getScale();
		int best = -1;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < corners.size(); i++) {
			Point33 corner = corners.get(i);
			Point3d p = new Point3d(corner.x, corner.y, corner.z);
			// The given matrix is applied before the view's, so with both set the view sees the
			// corner already moved.
			if (transform != null) {
				transform.transform(p);
			}
			if (view != null) {
				view.transform(p);
			}
			// Only screen x and y count, after scaling. With scale 2, a corner at (10, 20) and the
			// pointer at (23, 40), the distance is 3.
			double distance = Math.hypot(p.x * scale - x, p.y * scale - y);
			// The test is strict, so on a tie the earlier corner is kept.
			if (distance <= tolerance && distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best < 0 ? null : new Pair<Integer, Double>(best, bestDistance);
	}
}
