package unnamed;

// the context tag that BinPacker reads, as 001 MainFrame2 keeps it (MainFrame2 plays another role and stays out of the
// build): empty, never null
public final class ContextTag {
	/**
	 * Nothing here assigns it, so getContextTag always returns an empty string.
	 */
	private static String contextTag = "";

	private ContextTag() {
	}

	public static String getContextTag() {
		return contextTag;
	}
}
