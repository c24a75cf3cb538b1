package geometry;

import org.jogamp.vecmath.Tuple4d;

// a rotation as an axis (x, y, z) and the angle w about it, in radians
public class AxisAngle extends Tuple4d {

	private static final long serialVersionUID = 1L;

	/**
	 * The angle is stored as the w component, after the three axis values.
	 */
	public AxisAngle(final double x, final double y, final double z, final double angle) {
		super(x, y, z, angle);
	}
}
