package geometry;

// the number of samples a spatial source holds for one context
public class Tally {
	/**
	 * Starts at 0 and is changed directly by callers.
	 */
	public int count;
}
