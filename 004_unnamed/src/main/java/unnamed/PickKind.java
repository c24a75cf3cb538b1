package unnamed;

public enum PickKind {
	/**
	 * NONE comes first, so its ordinal is zero; reordering changes every ordinal.
	 */
	NONE, VERTEX, EDGE, FACE, DETAIL, PANORAMIC
}
