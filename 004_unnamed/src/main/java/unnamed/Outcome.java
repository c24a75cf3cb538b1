package unnamed;

public enum Outcome {
	/**
	 * FAILED and FAIL are separate constants and never compare equal.
	 */
	SUCCESS, FAILED, UNHANDLED, STEP_IN, SKIP, FAIL
}
