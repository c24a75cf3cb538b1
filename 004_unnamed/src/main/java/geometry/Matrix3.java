package geometry;

import org.jogamp.vecmath.Matrix3d;

/**
 * This class defines a Matrix3d object.
 */

public class Matrix3 extends Matrix3d {
	private static final long serialVersionUID = 1L;

	/**
	 * Matrix3d's no-argument constructor gives all zeros, unlike Matrix2's identity.
	 */
	public Matrix3() {
		super();
	}

	public Matrix3(final Matrix3d m1) {
		super(m1);
	}
}
