package unnamed;

/**
 * Only one constant, so values() yields just DIR3.
 */
public enum ManipulationType {
	DIR3
}
