package geometry2;

import org.jogamp.vecmath.Point4d;

/**
 * Point4d under a geometry2 name; the four values pass straight to it.
 */
public class DoublePoint4 extends Point4d {
	private static final long serialVersionUID = 1L;

	public DoublePoint4(double x, double y, double z, double w) {
		super(x, y, z, w);
	}
}
