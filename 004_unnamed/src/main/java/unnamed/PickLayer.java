package unnamed;

public enum PickLayer {
	/**
	 * NONE comes first, so its ordinal is zero; reordering changes every ordinal.
	 */
	NONE, SCENE, OVERLAY
}
