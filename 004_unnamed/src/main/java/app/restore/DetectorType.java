package app.restore;

public enum DetectorType {
	/**
	 * The factory's default branches also fall back to SIFT.
	 */
	SIFT
}
