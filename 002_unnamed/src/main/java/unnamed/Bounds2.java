package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;

public class Bounds2 {
	/**
	 * Starts empty: min at +infinity and max at -infinity, until a point is included.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;
	private String name = "";

	public Bounds2() {
	}

	public static boolean isValid(Bounds2 b) {
		// Valid once any point is included; a single point is valid.
		return b != null && b.minX <= b.maxX && b.minY <= b.maxY;
	}

	public static boolean isEmpty(Bounds2 b) {
		// Unlike BoundingBox.isEmpty, this also counts a point or a line, with zero width or
		// height, as empty.
		return !isValid(b) || b.width() <= 0 || b.height() <= 0;
	}

	// empties the bounds, for the points to be included again
	public void refresh() {
		minX = minY = Double.POSITIVE_INFINITY;
		maxX = maxY = Double.NEGATIVE_INFINITY;
	}

	public void include(double x, double y) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	public void include(Tuple2d p) {
		include(p.x, p.y);
	}

	public void extend(double x, double y) {
		include(x, y);
	}

	public Point2d getMin() {
		return new Point2d(minX, minY);
	}

	public Point2d getMax() {
		return new Point2d(maxX, maxY);
	}

	// the placement of a box: a move to its corner (its centre when asked), after the frame where one is given; what is no
	// box places nothing (GUESS)
	public static geometry.Transform toTransform(geometry.Transform frame, Object bounds, boolean centre) {
		geometry.Transform result = new geometry.Transform();
		if (bounds instanceof Bounds2 box && isValid(box)) {
			// Without centring, the move goes to the min corner; z is always 0.
			Point2d at = centre ? new Point2d((box.minX + box.maxX) / 2, (box.minY + box.maxY) / 2) : box.getOrigin();
			result.setTranslation(new org.jogamp.vecmath.Vector3d(at.x, at.y, 0));
		}
		if (frame != null)
			result.mul(frame, result);
		return result;
	}

	public static geometry.Transform toTransform(Bounds2 bounds, boolean centre) {
		return toTransform(null, bounds, centre);
	}

	// the corner with the smallest coordinates
	public Point2d getOrigin() {
		return getMin();
	}

	// grows the bounds by the margin on every side
	public void expand(double margin) {
		// A negative margin shrinks the bounds and can leave them invalid.
		minX -= margin;
		minY -= margin;
		maxX += margin;
		maxY += margin;
	}

	public double getWidth() {
		return width();
	}

	public double getHeight() {
		return height();
	}

	public void addPoint2D(double x, double y) {
		include(x, y);
	}

	// a point in space counts by its x and y
	public void addPoint(geometry.Point32 p) {
		include(p.x, p.y);
	}

	// the larger side of the bounds
	// the part the two bounds share; empty when they do not overlap
	public static Bounds2 project(Bounds2 a, Bounds2 b) {
		Bounds2 shared = new Bounds2();
		if (isValid(a) && isValid(b)) {
			double x0 = Math.max(a.minX, b.minX), y0 = Math.max(a.minY, b.minY);
			double x1 = Math.min(a.maxX, b.maxX), y1 = Math.min(a.maxY, b.maxY);
			// Bounds that only touch share a line of zero width, which is still valid.
			if (x0 <= x1 && y0 <= y1) {
				shared.include(x0, y0);
				shared.include(x1, y1);
			}
		}
		return shared;
	}

	// the extent of the part the two bounds share, 0 when they do not overlap
	public static double measure(Bounds2 a, Bounds2 b) {
		Bounds2 shared = project(a, b);
		// E.g. a from 0 to 4 by 0 to 2 and b from 2 to 6 by 1 to 5 share 2 to 4 by 1 to 2, extent
		// 2.
		return isValid(shared) ? shared.extent() : 0;
	}

	// a point (or direction) of the project's frame in the scene, or back: the same coordinates, the project keeping no
	// frame of its own (GUESS, as Document5.transformPoint)
	public geometry.Point32 toPoint(double x, double y, double z, boolean toWorld) {
		return new geometry.Point32(x, y, z);
	}

	// a point of the project in the scene, through the project's frame (as AppContext6.convertPoint)
	public static geometry.Geometry2 toWorld(geometry.Geometry2 point, AppContext6 context) {
		return new geometry.Geometry2(context.getServices().getBounds().toPoint(point.x, point.y, point.z, true));
	}

	public geometry.Point32 transformPoint(geometry.Vector3 point, boolean toWorld) {
		return new geometry.Point32(point);
	}

	public geometry.Vector3 transformDirection(geometry.FloatVector3 direction, boolean toWorld) {
		return new geometry.Vector3(direction.x, direction.y, direction.z);
	}

	public double extent() {
		return Math.max(width(), height());
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double width() {
		// Invalid bounds give 0, never -infinity.
		return isValid(this) ? maxX - minX : 0;
	}

	public double height() {
		return isValid(this) ? maxY - minY : 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// A null name is stored as "".
		this.name = name == null ? "" : name;
	}
}
