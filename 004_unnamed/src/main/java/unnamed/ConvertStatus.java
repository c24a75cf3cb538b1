package unnamed;

public enum ConvertStatus {
	/**
	 * Holds ConvertState's values except LOC_EXTERNAL, PUBLISHING and UNKNOWN.
	 */
	DE, LOC_RAW, PATCH, PUBLISHED, UNCONVERTED;
}
