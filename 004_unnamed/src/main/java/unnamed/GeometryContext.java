package unnamed;

public class GeometryContext {
	public Object highlightColor;

	public static GeometryContext current() {
		return null;
	}

	public Object getHighlightColor() {
		return highlightColor;
	}
}
