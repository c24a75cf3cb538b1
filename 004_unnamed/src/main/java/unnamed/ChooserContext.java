package unnamed;

public enum ChooserContext {
	/**
	 * ChooserFactory treats a null context as OPEN_ONE.
	 */
	OPEN_MULTIPLE, OPEN_ONE, SAVE_ONE;
}
