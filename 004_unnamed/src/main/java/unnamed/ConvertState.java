package unnamed;

public enum ConvertState {
	DE, LOC_EXTERNAL, LOC_RAW, PATCH, PUBLISHED, PUBLISHING, UNCONVERTED, UNKNOWN;
}
