package unnamed;

public enum GroupType {
	/**
	 * The order fixes ordinal(): AUTOLOAD is 0 and POINT_CLOUD is 1.
	 */
	AUTOLOAD, POINT_CLOUD;
}
