package geom;

import java.awt.Point;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

public class Point4 extends FloatPoint2 {
	private static final long serialVersionUID = 1L;

	public Point4() {
		super();
	}

	public Point4(final float x, final float y) {
		super(x, y);
	}

	public Point4(final Point p) {
		super(p.x, p.y);
	}

	public Point4(final Tuple2f t1) {
		super(t1);
	}

	/**
	 * Each double coordinate is narrowed to float, so precision beyond float's is lost.
	 */
	public Point4(final Tuple2d t1) {
		super((float) t1.x, (float) t1.y);
	}
}
