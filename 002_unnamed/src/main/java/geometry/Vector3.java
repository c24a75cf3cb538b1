package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A double 3-D vector from vecmath, usable wherever Vector3Base is taken; the float constructor
 * widens.
 */
public class Vector3 extends Vector3d implements Vector3Base {

	private static final long serialVersionUID = 1L;

	public Vector3() {
		super();
	}

	public Vector3(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Vector3(final Tuple3d v) {
		super(v);
	}

	public Vector3(final Tuple3f v) {
		super(v);
	}

	public Vector3(final double[] v) {
		super(v);
	}
}
