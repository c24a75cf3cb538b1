package geometry2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

public class Transform3D2 extends Matrix4d {
	private static final long serialVersionUID = 1L;

	public Transform3D2() {
	}

	public Transform3D2(Matrix4d m) {
		super(m);
	}

	public Transform3D2(Matrix4f m) {
		super(m);
	}

	public Transform3D2(double[] matrix) {
		super(matrix);
	}

	/**
	 * The float vector is widened to doubles, and only the translation is set; the rotation and
	 * scale stay as they are. It is final, so subclasses keep this.
	 */
	public final void setTranslation(Vector3f trans) {
		setTranslation(new Vector3d(trans));
	}
}
