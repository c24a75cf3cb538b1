package unnamed;

public enum QualityLevel2 {
	/**
	 * The only constant, so values() holds exactly one element.
	 */
	LOC_QUALITY_NONE
}
