package unnamed;

public class EditingState {
	public static Object nameColumn;
	public static Object idColumn;
	public static Object editModeColumn;
	public static Object activeColumn;
	public static Object publicColumn;
	public static Object XColumn;
	public static Object YColumn;
	public static Object ZColumn;
	public static Object inDataSysColumn;
	public static Object commentColumn;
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
