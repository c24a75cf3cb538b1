package app.fisheye;

/**
 * Reordering the constants changes their ordinal() and the order of values().
 */
public enum OutputMode {
	SINGLE_IMAGE, FOLDER, STITCHED_UHD_FOLDER
}
