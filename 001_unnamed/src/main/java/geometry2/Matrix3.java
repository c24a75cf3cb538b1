package geometry2;

import org.jogamp.vecmath.Matrix3d;

/**
 * A 3x3 matrix of doubles; the 2D affine page transforms use it with the last row 0, 0, 1.
 */
public class Matrix3 extends Matrix3d {
	/**
	 * Adds nothing to Matrix3d but a fixed serial version.
	 */
	private static final long serialVersionUID = 1L;
}
