package geometry2;

import org.jogamp.vecmath.Matrix4d;

public class Transform3D2 extends Matrix {
	private static final long serialVersionUID = 1L;

	public Transform3D2() {
		setIdentity();
	}

	public Transform3D2(Matrix4d m) {
		super(m);
	}
}
