package unnamed;

/**
 * INT is the only format, so a switch over this enum needs one case.
 */
public enum SampleFormat {
	INT
}
