package unnamed;

/**
 * DEFAULT is declared first, so it has ordinal 0 and heads values().
 */
public enum ScaleMode {
	DEFAULT, CHANGE_CAMERA_POSITION, CHANGE_SCREEN_SCALE
}
