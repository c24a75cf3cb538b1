package unnamed;

public class BaseTreeView {
	private static String marker;

	public static String getMarker() {
		return marker;
	}
}
