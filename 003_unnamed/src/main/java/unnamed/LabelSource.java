package unnamed;

public class LabelSource {
	public static String labelOf(LabelSource source) {
		// Null gives an empty label rather than "null".
		return source != null ? source.toString() : "";
	}
}
