package unnamed;

public class EditorFactory {
	public static boolean flags;
	public static int[] guard;

	public static int[] defaultIds() {
		return null;
	}

	public static boolean getFlags() {
		return flags;
	}

	public static int[] getGuard() {
		return guard;
	}
}
