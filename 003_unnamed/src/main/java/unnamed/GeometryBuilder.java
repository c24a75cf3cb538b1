package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;

public class GeometryBuilder {

	// a shape showing the given geometry (one geometry or a list of them) with the given appearance
	public static Shape3D createShape(Object geometry, Appearance appearance) {
		Shape3D shape = new Shape3D();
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
		if (geometry instanceof List<?> list) {
			shape.removeAllGeometries();
			for (Object item : list) {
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
}
