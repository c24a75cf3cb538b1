package unnamed;

/**
 * Uses the same three names as constants of LocationType, but it is a separate type.
 */
public enum LocationMode {
	APPLICATION, CUSTOM, PROJECT;
}
