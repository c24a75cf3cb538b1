package unnamed;

/**
 * An item's clash state is either CLASH or NONE.
 */
public enum ClashState {
	CLASH, NONE;
}
