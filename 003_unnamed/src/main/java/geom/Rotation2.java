package geom;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

public class Rotation2 extends Vector2f {
	private static final long serialVersionUID = 1L;

	/**
	 * The pair is stored as given, cos in x and sin in y, without scaling to unit length.
	 */
	public Rotation2(final float cos, final float sin) {
		super(cos, sin);
	}

	public Rotation2(final Tuple2f t1) {
		super(t1);
	}
}
