package unnamed;

public enum LoadState {
	/**
	 * This is the only constant, so every non-null state is ON_GOING.
	 */
	ON_GOING
}
