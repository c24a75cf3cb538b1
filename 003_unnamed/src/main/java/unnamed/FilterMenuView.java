package unnamed;

public class FilterMenuView {
	// While these stay unset, the callers take their first pass unchecked.
	private static String defaultLabel;

	public static String defaultLabel() {
		return defaultLabel;
	}
}
