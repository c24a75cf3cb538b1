package unnamed;

/**
 * Holds one constant only, so a switch over it has just DEPTH to cover.
 */
public enum ColorDepth {
	DEPTH
}
