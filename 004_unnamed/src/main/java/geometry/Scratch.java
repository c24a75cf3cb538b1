package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

public class Scratch extends Vector3f {
	private static final long serialVersionUID = 1L;

	public Scratch() {
		super();
	}

	public Scratch(final Tuple3f t1) {
		super(t1);
	}

	/**
	 * A Tuple3d's doubles are narrowed to float.
	 */
	public Scratch(final Tuple3d t1) {
		super(t1);
	}

	public Scratch(final float x, final float y, final float z) {
		super(x, y, z);
	}

	/**
	 * p needs at least three elements; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public Scratch(final float[] p) {
		super(p);
	}
}
