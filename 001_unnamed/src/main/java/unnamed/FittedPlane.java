package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Geometry2;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

// a plane frame fitted to a shape's points (origin on the plane, z axis its normal)
public class FittedPlane extends ListUtil {

	public FittedPlane() {
	}

	public FittedPlane(ListUtil other) {
		super(other);
	}

	// the plane through the points (Newell's normal for a polygon outline), null when they span no plane
	public static FittedPlane find(List<?> points, boolean polygon) {
		PlaneFit fit = PlaneFit.fit(points, 0, polygon);
		if (fit == null) {
			return null;
		}
		FittedPlane plane = new FittedPlane();
		plane.setOrigin(fit.origin);
		plane.setNormal(new DoubleVector3(fit.normal.x, fit.normal.y, fit.normal.z), false);
		return plane;
	}

	public void set(ListUtil other) {
		setOrigin(other.getOrigin());
		setAxes(other.getXDirection(), other.getYDirection(), false, false);
	}

	public void setCenter(Tuple3d center) {
		setOrigin(center);
	}

	public void orient(DoubleVector3 normal, DoubleVector3 up, boolean flipNormal, boolean flipUp) {
		setOrientation(normal, up, flipNormal, flipUp);
	}

	public DoubleVector3 getUp() {
		return getYDirection();
	}

	// the direction the plane is seen from: along its normal
	public DoubleVector3 getViewDirection() {
		return getNormal();
	}

	// a point's coordinates along the plane's x and y axes
	public double projectU(Geometry2 p) {
		return localX(p.getXValue(), p.getYValue(), p.getZValue());
	}

	public double projectV(Geometry2 p) {
		return localY(p.getXValue(), p.getYValue(), p.getZValue());
	}

	// signed distance of a point above the plane
	public double heightOf(double x, double y, double z) {
		return side(x, y, z);
	}

	// the hit of a ray on the side face this frame stands for: the face lies across the frame's x axis, centred on the
	// origin, length along z and height along y; null when the ray misses it
	public Intersection intersectSide(DoublePoint3 origin, DoubleVector3 direction, boolean frontOnly, double length,
			double height) {
		// The side face lies across the x axis, so the x direction is its normal.
		DoubleVector3 normal = getXDirection();
		double denominator = normal.dot(direction);
		// A ray parallel to the face (|n·d| < 1e-12) cannot hit it; with frontOnly, a ray running
		// along the normal would meet the back and is rejected.
		if (Math.abs(denominator) < 1e-12 || (frontOnly && denominator > 0)) {
			return null;
		}
		DoublePoint3 center = getOrigin();
		// Ray-plane parameter t = n·(center − origin) / n·d; e.g. n = d = (1,0,0), center x = 5,
		// origin x = 2 gives t = 3.
		double t = ((center.x - origin.x) * normal.x + (center.y - origin.y) * normal.y
				+ (center.z - origin.z) * normal.z) / denominator;
		// A crossing behind the ray's start is no hit.
		if (t < 0) {
			return null;
		}
		DoublePoint3 hit = new DoublePoint3(origin.x + t * direction.x, origin.y + t * direction.y,
				origin.z + t * direction.z);
		DoubleVector3 offset = new DoubleVector3(hit.x - center.x, hit.y - center.y, hit.z - center.z);
		// The hit must lie within length/2 along z and |height|/2 along y, so a negative height
		// spans the same face as a positive one.
		if (Math.abs(offset.dot(getZDirection())) > 0.5 * length || Math.abs(offset.dot(getYDirection())) > 0.5 * Math.abs(height)) {
			return null;
		}
		return new Intersection(hit, getXAxis());
	}
}
