package unnamed;

public class GuardState {
	private static GuardState[] states;

	/**
	 * Stores the array by reference; nothing in this class reads it back.
	 */
	public static void setStates(GuardState[] newStates) {
		states = newStates;
	}
}
