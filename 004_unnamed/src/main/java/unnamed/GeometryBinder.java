package unnamed;

import java.util.List;
import org.jogamp.java3d.Shape3D;

public class GeometryBinder {
	public static void bindGeometries(Shape3D shape3D, List<Geometry> list) {
	}
}
