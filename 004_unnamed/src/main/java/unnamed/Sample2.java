package unnamed;

import org.jogamp.vecmath.Point2d;

/** A point sampled in a plane's local x/y coordinates. */
public class Sample2 extends Point2d {

	/**
	 * Fixed serial version; change it only when the serialised form changes.
	 */
	private static final long serialVersionUID = 1L;

	public Sample2(double x, double y) {
		super(x, y);
	}
}
