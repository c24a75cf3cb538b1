package unnamed;

/**
 * The kinds of element an ElementData can carry; STRUCTURE is the only one.
 */
public enum ElementType2 {
	STRUCTURE
}
