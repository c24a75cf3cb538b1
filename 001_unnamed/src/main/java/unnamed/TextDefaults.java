package unnamed;

public class TextDefaults {
	/**
	 * Mutable and static: a change applies to every later reader.
	 */
	public static String encoding = "UTF-8";
}
