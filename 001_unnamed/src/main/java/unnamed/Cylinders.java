package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.vecmath.Color3f;

import geometry2.FloatPoint3;
import geometry2.Rgb;

/**
 * Line geometry for handles and markers: single lines and the outlines of polygons.
 */
public class Cylinders {

	private Cylinders() {
	}

	public static LineArray createLine(double x1, double y1, double z1, double x2, double y2, double z2, Color3f color) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		line.setCoordinate(0, new double[] { x1, y1, z1 });
		line.setCoordinate(1, new double[] { x2, y2, z2 });
		line.setColor(0, color);
		line.setColor(1, color);
		return line;
	}

	// the points as one line strip, back to the first point when closed; zOffset lifts every point
	public static LineStripArray createOutline(FloatPoint3[] points, boolean closed, Rgb color, float zOffset) {
		int count = points.length + (closed && points.length > 1 ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { count });
		for (int i = 0; i < count; i++) {
			FloatPoint3 p = points[i % points.length];
			strip.setCoordinate(i, new float[] { p.x, p.y, p.z + zOffset });
			strip.setColor(i, color);
		}
		return strip;
	}
}
