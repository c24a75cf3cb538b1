/*
 * Holds public mutable fields for a coordinate, modes, values, two ints and a body.
 */
package unnamed;

import geometry.Coordinate;
import geometry.Mode;

public class SolveContext {
	public Coordinate model;
	public Mode[] elements;
	public double[] values;
	public int count;
	public int index;
	public Body tag = null;

	/**
	 * Package-private, so only code in this package can create one.
	 */
	SolveContext() {
	}

}
