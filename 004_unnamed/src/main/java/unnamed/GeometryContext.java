package unnamed;

public class GeometryContext {
	private static GeometryContext instance;
	public Object highlightColor;

	public GeometryContext() {
		instance = this;
	}

	public static GeometryContext current() {
		return instance;
	}

	public Object getHighlightColor() {
		return highlightColor;
	}
}
