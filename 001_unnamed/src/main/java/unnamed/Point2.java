package unnamed;

import org.jogamp.vecmath.Point2d;

public class Point2 extends Point2d {
	private static final long serialVersionUID = 1L;

	public Point2() {
	}

	public Point2(double x, double y) {
		super(x, y);
	}

	/**
	 * Narrows x to float, losing any precision beyond float's.
	 */
	public float getWidthValue() {
		return (float) x;
	}

	public float getHeightValue() {
		return (float) y;
	}
}
