package unnamed;

public class FlowCheck {
	/**
	 * Does nothing with the array; any input, null included, is accepted.
	 */
	public static void check(FlowCheck[] flowChecks) {
	}
}
