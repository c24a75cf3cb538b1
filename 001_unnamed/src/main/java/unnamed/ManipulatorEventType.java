package unnamed;

public enum ManipulatorEventType {
	SUPER_CONSTRAINT_ON_AXIS_MODIFIED;

	/**
	 * Gives the constant's name, e.g. "SUPER_CONSTRAINT_ON_AXIS_MODIFIED".
	 */
	public String getName() {
		return name();
	}
}
