package unnamed;

public enum CullStrategy {
	/**
	 * The only constant; adding one changes values() and the ordinals.
	 */
	BOUNDING_BOX_INTERSECTS_FRUSTUM
}
