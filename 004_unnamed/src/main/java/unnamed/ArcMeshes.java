package unnamed;

import geometry.FloatPoint3;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.Vector3f;

// a flat quad over the four corners of a sweep's end face; null where a corner is missing or the quad has no area
public class ArcMeshes {
	public static GeometryArray build(FloatPoint3[] floatPoint3s) {
		// Only the first four corners are read; any further entries are ignored.
		if (floatPoint3s == null || floatPoint3s.length < 4)
			return null;
		for (int n = 0; n < 4; n++)
			if (floatPoint3s[n] == null)
				return null;
		Vector3f u = new Vector3f();
		u.sub(floatPoint3s[1], floatPoint3s[0]);
		Vector3f v = new Vector3f();
		v.sub(floatPoint3s[3], floatPoint3s[0]);
		Vector3f normal = new Vector3f();
		// The normal comes from edges 0→1 and 0→3. A zero length means those corners coincide or
		// lie on one line.
		normal.cross(u, v);
		if (normal.length() == 0f)
			return null;
		normal.normalize();
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		for (int n = 0; n < 4; n++) {
			quad.setCoordinate(n, floatPoint3s[n]);
			quad.setNormal(n, normal);
		}
		return quad;
	}
}
