package unnamed;

/**
 * The constants carry no values of their own; only their identity serves as a key.
 */
public enum InputFileKey implements PropertyKey3 {
	IMAGE_ROTATION, INFILENAME, LOC_ID, LOC_SOURCE, LOC_STATUS, LOC_TYPE_DESC, PICK_ANGLE, UHD_SOURCE;
}
