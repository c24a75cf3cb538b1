package unnamed;

public class EditingState {
	public static boolean loopGuarded;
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
