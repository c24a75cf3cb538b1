package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Vector3f;

public class Matrix3b extends Matrix3d {

	private static final long serialVersionUID = 1L;

	public Matrix3b() {
		super();
	}

	public Matrix3b(final Matrix3d m) {
		super(m);
	}

	public Matrix3b(final Matrix3f m) {
		super(m);
	}

	public Matrix3b(final double[] v) {
		super(v);
	}

	// a column read into, or set from, a float vector
	public void getColumn(final int column, final Vector3f v) {
		// Each double element is narrowed to float, so precision beyond float is lost.
		v.set((float) getElement(0, column), (float) getElement(1, column), (float) getElement(2, column));
	}

	/**
	 * The float components are widened back to double when the column is stored.
	 */
	public void setColumn(final int column, final Vector3f v) {
		setColumn(column, v.x, v.y, v.z);
	}
}
