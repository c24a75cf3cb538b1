package unnamed;

public enum ProjectionType {
	/**
	 * Ordinals follow this order: ORTHOGRAPHIC 0, BOUNDING_BOX_INTERSECTS_FRUSTUM 1, HYBRID 2.
	 */
	ORTHOGRAPHIC, BOUNDING_BOX_INTERSECTS_FRUSTUM, HYBRID
}
