package unnamed;

import geometry2.DoublePoint3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3f;

// moves points by a transform matrix
class PointTransforms {

	static DoublePoint3 apply(Tuple3f point, Matrix4d transform) {
		// A new double point is transformed, so the float input stays unchanged.
		DoublePoint3 moved = new DoublePoint3(point);
		transform.transform(moved);
		return moved;
	}
}
