package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * Same as geometry.Transform, whose no-argument constructor starts from the identity.
 */
public class Transform extends geometry.Transform {

	private static final long serialVersionUID = 1L;

	public Transform() {
		super();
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
}
