package unnamed;

import geom.Point32;
import geom.Transform;

public class GeometryUtil {

	// a copy of the point moved by the matrix; an unmoved copy when there is no matrix
	public static Point32 transformPoint3dByMatrix(Point32 point, Transform matrix) {
		Point32 result = new Point32(point);
		if (matrix != null) {
			matrix.transform(result);
		}
		return result;
	}
}
