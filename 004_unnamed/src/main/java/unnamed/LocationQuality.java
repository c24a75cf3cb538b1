package unnamed;

/**
 * There is a single constant, so every non-null value is LOC_QUALITY_NONE.
 */
public enum LocationQuality {
	LOC_QUALITY_NONE;
}
