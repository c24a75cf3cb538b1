package unnamed;

public enum DeviceType {
	/**
	 * Enum constants are single and shared, so these flags are program-wide.
	 */
	MY4D_EXTENDED, PLATINE_DETECTION, TOUCH_SCREEN;
	public boolean enabled;
	public boolean active;

	public boolean isActive() {
		return active;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
