package unnamed;

/**
 * The constants are in declaration order, and ordinal() and values() follow that order.
 */
public enum UserAction {
	UPDATE,
	SUBSCRIBE,
	IGNORE
}
