package unnamed;

public class FlowMarker {
	/**
	 * Always returns null, so callers get no marker text.
	 */
	public static String get() {
		return null;
	}
}
