package unnamed;

public enum RenderStatus {
	/**
	 * The constant order fixes ordinal() and values().
	 */
	SUCCESS, UNKNOWN
}
