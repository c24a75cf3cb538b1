package unnamed;

public class FlowState {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static String[] flags;
	private static String marker;
	private static FlowFlag[] flowFlags;

	public static String[] current() {
		return flags;
	}

	/**
	 * Returns flowFlags, not the strings that update stores; those come from current().
	 */
	public static FlowFlag[] flags() {
		return flowFlags;
	}

	public static String marker() {
		return marker;
	}

	/**
	 * Keeps the given array itself, so later changes to it show through current().
	 */
	public static void update(String[] value) {
		flags = value;
	}

	// the states a class registers once as it loads (HtmlNodeView); held as given
	private static FlowState[] registered;

	public static void register(FlowState[] states) {
		registered = states;
	}
}
