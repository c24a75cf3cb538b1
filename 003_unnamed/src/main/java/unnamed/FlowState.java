package unnamed;

public class FlowState {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static String[] flags;
	private static String marker;

	public static String[] current() {
		return flags;
	}

	public static String marker() {
		return marker;
	}

	public static void update(String[] value) {
		flags = value;
	}
}
