package unnamed;

import geometry2.Coordinate;

import java.util.List;

/* The volume a selection covers in world space (the view frustum through a screen rectangle): a convex region
   bounded by planes, each {nx, ny, nz, d} with the inside where nx*x + ny*y + nz*z + d >= 0 */
public class SelectionRegion {

	/**
	 * Kept as given, not copied; each row needs at least four values.
	 */
	private final double[][] planes;

	public SelectionRegion(double[][] planes) {
		this.planes = planes;
	}

	public boolean contains(Coordinate point) {
		return contains(point.getXValue(), point.getYValue(), point.getZValue());
	}

	public boolean contains(double x, double y, double z) {
		for (double[] plane : planes) {
			// Lying outside one plane puts a point outside the region; a point on a plane counts
			// as inside.
			if (plane[0] * x + plane[1] * y + plane[2] * z + plane[3] < 0) {
				return false;
			}
		}
		return true;
	}

	/* Whether a point or an edge of the polyline lies in the region; closed adds the edge from the last point to the first */
	public boolean intersectsPoints(List<? extends Coordinate> points, boolean closed) {
		int count = points.size();
		for (Coordinate point : points) {
			if (contains(point)) {
				return true;
			}
		}
		for (int i = 0; i + 1 < count; i++) {
			if (intersectsSegment(points.get(i), points.get(i + 1))) {
				return true;
			}
		}
		// The closing edge needs three points, since with two it would repeat the one edge already
		// tested.
		return closed && count > 2 && intersectsSegment(points.get(count - 1), points.get(0));
	}

	/* Clips the segment p-q against each plane; it meets the region where a part of it is left */
	public boolean intersectsSegment(Coordinate p, Coordinate q) {
		double dx = q.getXValue() - p.getXValue();
		double dy = q.getYValue() - p.getYValue();
		double dz = q.getZValue() - p.getZValue();
		double enter = 0;
		double leave = 1;
		for (double[] plane : planes) {
			double start = plane[0] * p.getXValue() + plane[1] * p.getYValue() + plane[2] * p.getZValue() + plane[3];
			double slope = plane[0] * dx + plane[1] * dy + plane[2] * dz;
			// Parallel to the plane: the segment lies wholly inside or wholly outside that
			// half-space.
			if (slope == 0) {
				if (start < 0) {
					return false;
				}
				continue;
			}
			// Where the line crosses the plane, 0 at p and 1 at q.
			double t = -start / slope;
			// Heading inward raises the entry point and heading outward lowers the exit, e.g.
			// start -2 and slope 4 enter at t = 0.5.
			if (slope > 0) {
				enter = Math.max(enter, t);
			} else {
				leave = Math.min(leave, t);
			}
			// An empty interval means no part of the segment lies inside all the planes checked so
			// far.
			if (enter > leave) {
				return false;
			}
		}
		return true;
	}
}
