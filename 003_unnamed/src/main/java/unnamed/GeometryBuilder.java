package unnamed;

import java.util.ArrayList;
import java.util.List;

import geom.Point33;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

public class GeometryBuilder {

	// a shape showing the given geometry (one geometry or a list of them) with the given appearance
	public static Shape3D createShape(Object geometry, Appearance appearance) {
		Shape3D shape = new Shape3D();
		// The geometry is typed Object here, so the Object overload runs, and it handles lists
		// itself.
		setGeometry(shape, geometry);
		shape.setAppearance(appearance);
		return shape;
	}

	// the geometries of a model resource, as ShapeUtil reads them
	public static List<Geometry> loadGeometry(String resourceName) {
		return ShapeUtil.loadGeometry(resourceName);
	}

	public static void attach(Shape3D shape, Object geometry) {
		setGeometry(shape, geometry);
	}

	public static void setGeometry(Shape3D shape, Object geometry) {
		// A list replaces all of the shape's geometries, in order. A single geometry goes through
		// Java 3D's setGeometry, which replaces only the one at index 0; anything else fails the
		// cast.
		if (geometry instanceof List<?> list) {
			shape.removeAllGeometries();
			for (Object item : list) {
				// A list item that is not a Geometry throws after the old geometries are already
				// removed and the earlier items added.
				shape.addGeometry((Geometry) item);
			}
		} else {
			shape.setGeometry((Geometry) geometry);
		}
	}

	public static void setGeometry(Shape3D shape, List<Geometry> geometries) {
		shape.removeAllGeometries();
		for (Geometry geometry : geometries) {
			shape.addGeometry(geometry);
		}
	}

	// the faces of the prism over the corners with the holes cut out, the height away; only the listed faces (all
	// where the list is null), as ShapeUtil builds them
	public static List<Geometry> build(List<Point33> corners, List<PointGroup> holes, float height, List<Integer> faces) {
		// Null corners give an empty outline and null holes give none, rather than an error.
		List<geometry.Point3f> outline = new ArrayList<>();
		if (corners != null) {
			for (Point33 corner : corners) {
				outline.add(new geometry.Point3f(corner));
			}
		}
		List<VertexGroup> rings = new ArrayList<>();
		if (holes != null) {
			for (PointGroup hole : holes) {
				List<geometry.Point3f> points = new ArrayList<>();
				for (Point33 point : hole.getPoints()) {
					points.add(new geometry.Point3f(point));
				}
				rings.add(new VertexGroup(points));
			}
		}
		return ShapeUtil.createGeometries(outline, rings, height, faces);
	}
}
