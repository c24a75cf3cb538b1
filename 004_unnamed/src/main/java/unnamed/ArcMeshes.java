package unnamed;

import geometry.FloatPoint3;
import org.jogamp.java3d.GeometryArray;

public class ArcMeshes {
	public static GeometryArray build(FloatPoint3[] floatPoint3s) {
		return null;
	}
}
