package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Transform extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public Transform() {
		super();
		// Starts as the identity rather than the all-zero vecmath default.
		setIdentity();
	}

	public Transform(final Matrix4d m) {
		super(m);
	}

	public Transform(final Matrix4f m) {
		super(m);
	}

	public Transform(final double[] v) {
		super(v);
	}

	public void get(final Matrix4d m) {
		// Copies this matrix into m; m must not be null.
		m.set(this);
	}
}
