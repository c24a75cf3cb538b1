/*
 * Extends the vecmath 4x4 double matrix with extra constructors, a float view of its scale factor,
 * and a static int array slot shared by all instances.
 */
package geometry2;

import org.jogamp.vecmath.Matrix4d;

public class Matrix4Buffer extends Matrix4d {
	private static final long serialVersionUID = 1L;
	private static int[] buffer;
	static {
		if (getBuffer() != null)
			setBuffer(new int[4]);
	}
	
	public Matrix4Buffer() {
		
	}
	
	
	public Matrix4Buffer(Matrix4Buffer m) {
		super(m);
	}
	
	
	public Matrix4Buffer(Matrix t) {
		super(t);
	}
	
	
	
	public Matrix4Buffer(double[] matrix) {
		super(matrix);
	}


	// the uniform scale factor of the matrix
	public float getFactor() {
		// Matrix4d.getScale derives the uniform scale from the upper 3x3 part, and the result is
		// narrowed to float.
		return (float) getScale();
	}


	public static void setBuffer(int[] buffer) {
		Matrix4Buffer.buffer = buffer;
	}


	public static int[] getBuffer() {
		return buffer;
	}

}
