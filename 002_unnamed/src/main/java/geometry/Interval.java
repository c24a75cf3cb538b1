package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/**
 * A double 2-D pair; the float constructor widens p.x and p.y itself.
 */
public class Interval extends Point2d implements Tuple2 {

	private static final long serialVersionUID = 1L;

	public Interval() {
		super();
	}

	public Interval(final double x, final double y) {
		super(x, y);
	}

	public Interval(final Tuple2d p) {
		super(p);
	}

	public Interval(final Tuple2f p) {
		super(p.x, p.y);
	}
}
