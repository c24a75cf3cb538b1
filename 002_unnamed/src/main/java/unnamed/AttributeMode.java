package unnamed;

public enum AttributeMode {
	/**
	 * valueOf needs these names spelled exactly as they stand.
	 */
	GET_ATTRIBUTE_FROMPARENT_WHENEMPTY,
	PULL_UP_ONLY_CHILD
}
