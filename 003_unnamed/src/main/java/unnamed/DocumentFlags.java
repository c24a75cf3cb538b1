package unnamed;

/**
 * All fields are static, so every caller sees the same flags. getFlag and isFlagSet read the same
 * field.
 */
public class DocumentFlags {
	private static boolean flag;
	private static boolean altFlag;
	private static boolean nodes;
	private static boolean document;

	public static boolean getFlag() {
		return flag;
	}

	public static boolean isFlagSet() {
		return flag;
	}

	public static boolean isAltFlagSet() {
		return altFlag;
	}

	public static boolean hasNodes() {
		return nodes;
	}

	public static boolean hasDocument() {
		return document;
	}
}
