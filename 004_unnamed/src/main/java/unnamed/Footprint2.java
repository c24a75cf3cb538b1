package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint2;
import java.util.List;

/**
 * An axis-aligned rectangle grown point by point. min and max hold the raw bounds. radius is added
 * around them only when read through getMin, getMax, getWidth, getHeight, area and contains.
 */
public class Footprint2 {
	public Point2 min;
	public Point2 max;
	public double width;
	public double height;
	public boolean valid;
	public DoublePoint3 center;
	public double radius;
	public List<FloatPoint2> points;

	public void addPoint(double d, double d2) {
		include(d, d2);
	}

	public void addPoints(List<Point2> list) {
		for (Point2 p : list) {
			include(p.x, p.y);
		}
	}

	// the rectangle's area, grown by the radius on every side
	public double area() {
		// For bounds 2 wide and 3 high with radius 0.5, the area is 3 x 4 = 12.
		return valid ? getWidth() * getHeight() : 0;
	}

	public boolean contains(double d, double d2) {
		return valid && d >= min.x - radius && d <= max.x + radius && d2 >= min.y - radius && d2 <= max.y + radius;
	}

	/**
	 * Unlike radius, this moves min and max themselves. It does nothing before the first point.
	 */
	public void expand(double d) {
		if (!valid) {
			return;
		}
		min.x -= d;
		min.y -= d;
		max.x += d;
		max.y += d;
		width = max.x - min.x;
		height = max.y - min.y;
	}

	public void extend(int n, int n2) {
		include(n, n2);
	}

	public double getHeight() {
		return valid ? height + 2 * radius : 0;
	}

	public Point2 getMax() {
		// Before any point, min and max are null and are returned as they are.
		return valid ? new Point2(max.x + radius, max.y + radius) : max;
	}

	public Point2 getMin() {
		return valid ? new Point2(min.x - radius, min.y - radius) : min;
	}

	public double getWidth() {
		return valid ? width + 2 * radius : 0;
	}

	/**
	 * The first point sets both corners to itself, so width and height start at 0.
	 */
	public void include(double d, double d2) {
		if (!valid) {
			min = new Point2(d, d2);
			max = new Point2(d, d2);
			valid = true;
		} else {
			min.x = Math.min(min.x, d);
			min.y = Math.min(min.y, d2);
			max.x = Math.max(max.x, d);
			max.y = Math.max(max.y, d2);
		}
		width = max.x - min.x;
		height = max.y - min.y;
	}

	// the rectangle both footprints cover; one that is not valid when they do not overlap
	public static Footprint2 intersect(Footprint2 a, Footprint2 b) {
		Footprint2 result = new Footprint2();
		if (!isValid(a) || !isValid(b)) {
			return result;
		}
		Point2 aMin = a.getMin();
		Point2 aMax = a.getMax();
		Point2 bMin = b.getMin();
		Point2 bMax = b.getMax();
		double x0 = Math.max(aMin.x, bMin.x);
		double y0 = Math.max(aMin.y, bMin.y);
		double x1 = Math.min(aMax.x, bMax.x);
		double y1 = Math.min(aMax.y, bMax.y);
		// Rectangles that only touch (x0 == x1) still give a valid result with area 0.
		if (x0 <= x1 && y0 <= y1) {
			// The result's radius stays 0, because the radii of a and b are already in these
			// corners.
			result.include(x0, y0);
			result.include(x1, y1);
		}
		return result;
	}

	public static double overlapArea(Footprint2 a, Footprint2 b) {
		return intersect(a, b).area();
	}

	public boolean isValid() {
		return valid;
	}

	public static boolean isValid(Footprint2 footprint2) {
		return footprint2 != null && footprint2.isValid();
	}

	public void setCenter(DoublePoint3 doublePoint3) {
		this.center = doublePoint3;
		// setCenter and setPoints only grow the bounds, so points included earlier are kept.
		include(doublePoint3.x, doublePoint3.y);
	}

	public void setPoints(List<FloatPoint2> list) {
		this.points = list;
		for (FloatPoint2 p : list) {
			include(p.x, p.y);
		}
	}

	// grows the footprint by the spacing its element gives for the level (GUESS: a number is that spacing, else none)
	public void applyProjection(Object spacing) {
		if (spacing instanceof Number n)
			setRadius(n.doubleValue());
	}

	public void setRadius(double d) {
		this.radius = d;
	}
}
