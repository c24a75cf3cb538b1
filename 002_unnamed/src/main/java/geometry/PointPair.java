package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

/**
 * A float 2-D point from vecmath; the constructors pass straight through.
 */
public class PointPair extends Point2f {

	private static final long serialVersionUID = 1L;

	public PointPair() {
		super();
	}

	public PointPair(final float x, final float y) {
		super(x, y);
	}

	public PointPair(final Tuple2f p) {
		super(p);
	}
}
