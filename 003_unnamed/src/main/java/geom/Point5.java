package geom;

import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple2i;

/**
 * An integer 2D point; only the Point2i constructors are added.
 */
public class Point5 extends Point2i {
	private static final long serialVersionUID = 1L;

	public Point5() {
		super();
	}

	public Point5(final int x, final int y) {
		super(x, y);
	}

	public Point5(final Tuple2i t1) {
		super(t1);
	}
}
