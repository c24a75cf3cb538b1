package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A geometry.Point32 under another name; the constructors pass straight through.
 */
public class Geometry2 extends Point32 {

	private static final long serialVersionUID = 1L;

	public Geometry2() {
		super();
	}

	public Geometry2(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Geometry2(final Tuple3d p) {
		super(p);
	}

	public Geometry2(final Tuple3f p) {
		super(p);
	}
}
