package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

// Box outlines for the scene's node boxes: a cube of the given edge length centred on the origin.
public final class GeometryFactory {

	/**
	 * Corners are numbered by bits: bit 0 is x, bit 1 is y, bit 2 is z, and a set bit means +h.
	 * The first four edges are the z = -h face, the next four are the z = +h face, and the last
	 * four join the two faces.
	 */
	private static final int[][] EDGES = {
			{0, 1}, {1, 3}, {3, 2}, {2, 0},
			{4, 5}, {5, 7}, {7, 6}, {6, 4},
			{0, 4}, {1, 5}, {2, 6}, {3, 7}
	};

	private GeometryFactory() {
	}

	public static List<Geometry> createGeometry(double size, Color color) {
		double h = size / 2.0;
		Point3d[] corners = new Point3d[8];
		for (int i = 0; i < 8; i++) {
			// For size 2, corner 5 (bits 101) is (1, -1, 1).
			corners[i] = new Point3d((i & 1) == 0 ? -h : h, (i & 2) == 0 ? -h : h, (i & 4) == 0 ? -h : h);
		}
		// Each edge takes two vertices, 24 in all.
		LineArray lines = new LineArray(EDGES.length * 2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		Color3f c = new Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		int v = 0;
		for (int[] edge : EDGES) {
			lines.setCoordinate(v, corners[edge[0]]);
			lines.setColor(v++, c);
			lines.setCoordinate(v, corners[edge[1]]);
			lines.setColor(v++, c);
		}
		List<Geometry> geometry = new ArrayList<>();
		geometry.add(lines);
		return geometry;
	}

	/**
	 * This replaces the shape's geometry rather than adding to it.
	 */
	public static void setGeometry(Shape3D shape, List<Geometry> geometry) {
		shape.removeAllGeometries();
		for (Geometry g : geometry) {
			shape.addGeometry(g);
		}
	}
}
