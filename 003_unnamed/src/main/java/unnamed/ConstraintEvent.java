package unnamed;

// a change of the constraint settings, as the constraint manager reports it to its listeners
public enum ConstraintEvent implements ChangeRecord {
	NONE,
	SUPER_CONSTRAINT_ON_AXIS_MODIFIED;

	/**
	 * Each constant is its own change, so records compare by identity.
	 */
	public ConstraintEvent getChange() {
		return this;
	}
}
