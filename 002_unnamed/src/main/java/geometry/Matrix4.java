package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Matrix4 extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public Matrix4() {
		super();
		setIdentity();
	}

	public Matrix4(final Matrix4d m) {
		super(m);
	}

	public Matrix4(final Matrix4f m) {
		super(m);
	}

	public Matrix4(final double[] v) {
		super(v);
	}
}
