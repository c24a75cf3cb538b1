package unnamed;

public enum Channel {
	BLUE, DEFAULT, GREEN, LENGTH_SMALL, OPEN, RED;
	/**
	 * Enum constants are single instances, so these fields are shared program-wide.
	 */
	public boolean enabled;
	public boolean visible;
	public Object label;
	public Object minimum;
	public Object maximum;
	public Object tickSpacing;
	public boolean lockedState;

	public Channel toggleLock() {
		return null;
	}

	public Object unit() {
		return null;
	}
}
