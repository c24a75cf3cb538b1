package unnamed;

// the options a route planner's sphere fit runs with: whether it fits, its distance tolerance and its limit
// (GUESS: the meaning of the two values, which RoutePlanner passes as 0.005 and 0.8)
public class FitOptions {
	/**
	 * Set once and read directly within the package; there are no getters.
	 */
	final boolean enabled;
	final double tolerance;
	final double limit;

	public FitOptions(boolean enabled, double tolerance, double limit) {
		this.enabled = enabled;
		this.tolerance = tolerance;
		this.limit = limit;
	}
}
