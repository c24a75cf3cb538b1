package geometry;

/**
 * A direction vector; the axes and normals the fitting code works with.
 */
public class Mode extends DoubleVector3 {
	private static final long serialVersionUID = 1L;

	public Mode() {
		super();
	}

	public Mode(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Mode(final org.jogamp.vecmath.Tuple3d t) {
		super(t);
	}
}
