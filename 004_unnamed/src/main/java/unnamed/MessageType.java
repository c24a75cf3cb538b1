package unnamed;

public enum MessageType {
	/**
	 * ERROR is the only constant, so a switch on this type has no other case.
	 */
	ERROR
}
