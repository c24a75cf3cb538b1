package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

public interface Point2 extends ModelNode {
	default Point3d toPoint3d() {
		return this instanceof Tuple3d ? new Point3d((Tuple3d) this) : new Point3d(getFloatX(), getFloatY(), getFloatZ());
	}

	default Point3f toPoint3f() {
		return new Point3f(getFloatX(), getFloatY(), getFloatZ());
	}

	// Each double form and its float form call each other; an implementation overrides one of each pair.
	default double distanceTo(Point2 pt) {
		return floatDistanceTo(pt);
	}

	default double distanceL1To(Point2 pt) {
		return distanceL1Check(pt);
	}

	default double distanceLinfTo(Point2 pt) {
		return floatDistanceLinfTo(pt);
	}

	default double distanceSquaredTo(Point2 pt) {
		return floatDistanceSquaredTo(pt);
	}

	default float floatDistanceTo(Point2 pt) {
		return (float) distanceTo(pt);
	}

	default float distanceL1Check(Point2 pt) {
		return (float) distanceL1To(pt);
	}

	default float floatDistanceLinfTo(Point2 pt) {
		return (float) distanceLinfTo(pt);
	}

	default float floatDistanceSquaredTo(Point2 pt) {
		return (float) distanceSquaredTo(pt);
	}

	void projectOnto(Point4 p1);
}
