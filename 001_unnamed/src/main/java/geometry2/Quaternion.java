package geometry2;

import org.jogamp.vecmath.Quat4d;

/**
 * A rotation as a unit quaternion of doubles.
 */
public class Quaternion extends Quat4d {
	/**
	 * Adds nothing to Quat4d but a fixed serial version.
	 */
	private static final long serialVersionUID = 1L;
}
