package unnamed;

public class EditingState {
	// on: the loops check for a next element before they take one
	public static boolean loopGuarded = true;
	/**
	 * These flags are static and shared by the whole program; only loopGuarded starts true.
	 */
	public static boolean syncEnabled;
	public static boolean editing;

	public static boolean isEditing() {
		return editing;
	}

	public static boolean isLoopGuarded() {
		return loopGuarded;
	}

	public static boolean isSyncEnabled() {
		return syncEnabled;
	}
}
