package unnamed;

public enum AttributeKey {
	/**
	 * The only constant, so a switch on this enum has one case.
	 */
	SOURCE_ID
}
