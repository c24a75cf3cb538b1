package unnamed;

/**
 * Three states: not included, included, or partially included.
 */
public enum BoxRelation {
	EXCLUDED, INCLUDED, PARTIALLY;
}
