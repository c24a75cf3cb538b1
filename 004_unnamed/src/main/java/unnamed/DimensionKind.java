package unnamed;

/**
 * The dimension kinds; each can be used directly as a property key.
 */
public enum DimensionKind implements PropertyKey3 {
	DIAMETER, LENGTH;
}
