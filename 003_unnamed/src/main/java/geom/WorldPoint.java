package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Adds nothing to Point32 but its constructors, so it differs from Point3D only by type.
 */
public class WorldPoint extends Point32 {

	private static final long serialVersionUID = 1L;

	public WorldPoint() {
		super();
	}

	public WorldPoint(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public WorldPoint(final Tuple3d p) {
		super(p);
	}

	public WorldPoint(final Tuple3f p) {
		super(p);
	}
}
