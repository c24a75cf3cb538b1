package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

// a planar outline given by its points (ShapeCollector's analysis), with its plane as this part's Plane
public class PointSetAnalysis {
	/**
	 * All the analysis is done by the ShapeCollector; this class only passes calls on to it and
	 * turns its fitted plane into a Plane.
	 */
	private final ShapeCollector shape;

	public PointSetAnalysis(List<? extends Point3f> points, boolean closed) {
		this.shape = new ShapeCollector(points, closed);
	}

	public boolean isValid() {
		return shape.isValid();
	}

	// indices of the outline without repeated points, counter-clockwise about the plane's normal
	public List<Integer> getPoints() {
		return shape.getExteriorIndices();
	}

	// the fitted plane: the outline's centroid, its normal upwards; null when the points span no area
	public Plane getPlane() {
		ListUtil fitted = shape.getPlane();
		// With no fitted plane, getPlane answers null rather than a Plane without an origin.
		if (fitted == null) {
			return null;
		}
		Plane plane = new Plane();
		plane.setOrigin(fitted.getOrigin());
		plane.setAxes(fitted.getXDirection(), fitted.getYDirection(), true, true);
		return plane;
	}

	// where a ray hits the outline's inside, null on a miss
	public Intersection intersect(Tuple3d origin, Tuple3d direction, boolean frontOnly, double maxDistance) {
		return shape.intersect(origin, direction, frontOnly, maxDistance);
	}

	/**
	 * Static: the points are written without building an analysis.
	 */
	public static void writeTo(ByteBuffer buffer, List<? extends Point3f> points) {
		ShapeCollector.write(buffer, points);
	}
}
