package unnamed;

public enum WalkMode {
	/**
	 * STATIONNARY is spelled as it stands; valueOf needs that exact spelling.
	 */
	WALK, FLY, BIRDS_EYE, STATIONNARY, FILES
}
