package unnamed;

import geometry2.DoubleVector3;

import org.jogamp.vecmath.Tuple3d;

// a frame built up step by step: first its origin, then its axes
public class PlaneFrame extends ListUtil {

	/**
	 * Sets the origin; the axes come from the other overload.
	 */
	public void add(Tuple3d origin) {
		setOrigin(origin);
	}

	public void add(DoubleVector3 u, DoubleVector3 v, boolean flipU, boolean flipV) {
		setAxes(u, v, flipU, flipV);
	}
}
