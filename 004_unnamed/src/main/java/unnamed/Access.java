package unnamed;

/**
 * The modes a property can resolve to; AccessorProperty asks its function for one per owner.
 */
public enum Access {
	ENABLED, HIDDEN, READ_ONLY;
}
