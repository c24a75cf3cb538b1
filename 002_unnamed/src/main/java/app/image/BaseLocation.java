package app.image;

/**
 * GENERIC is the only value.
 */
public enum BaseLocation {
	GENERIC
}
