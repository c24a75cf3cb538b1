package geom;

/**
 * It shares its simple name with the vecmath class it extends, so that one is named in full.
 */
public class Matrix3f extends org.jogamp.vecmath.Matrix3f {
	private static final long serialVersionUID = 1L;

	public Matrix3f() {
		super();
	}

	public Matrix3f(final org.jogamp.vecmath.Matrix3f m1) {
		super(m1);
	}
}
