package unnamed;

public enum SolveState {
	/**
	 * SolverSession reports RESULT_UPDATED when its worker finds a region.
	 */
	ON_GOING, RESULT_UPDATED
}
