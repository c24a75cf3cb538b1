package unnamed;

/**
 * Each constant is a PropertyKey3, so a column can be passed wherever such a key is taken.
 */
public enum ScanColumn implements PropertyKey3 {
	TYPE, PATH, FILENAME, EXTENSION, LEVEL, X, Y, Z, NORTH_ANGLE, LINKED_LOCATOR, COLOR, HANDPICKED, PIXEL_X, PIXEL_Y
}
