package unnamed;

/**
 * Names mix upper and mixed case; name() returns them exactly as written.
 */
public enum Phase {
	DETECT, TEXTURING, PROPAG, Pending, Validated
}
