package unnamed;

/**
 * Two constants only, so a switch over it covers COLOR and GRAY.
 */
public enum ColorMode {
	COLOR,
	GRAY
}
