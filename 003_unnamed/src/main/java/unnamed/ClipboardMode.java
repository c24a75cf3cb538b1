package unnamed;

/**
 * Declared order gives the ordinals CUT 0 and COPY 1.
 */
public enum ClipboardMode {
	CUT,
	COPY
}
