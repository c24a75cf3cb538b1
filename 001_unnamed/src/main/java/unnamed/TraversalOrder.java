package unnamed;

public enum TraversalOrder {
	/**
	 * values() and ordinal() follow this order, so add new constants at the end if ordinals are
	 * stored anywhere.
	 */
	DEFAULT, DEPTH_FIRST, BREADTH_FIRST, LEVEL_BY_LEVEL
}
