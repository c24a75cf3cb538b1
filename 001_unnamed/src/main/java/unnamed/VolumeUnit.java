package unnamed;

public enum VolumeUnit implements UnitOption {
	/**
	 * ordinal() follows declaration order, so reordering changes each constant's ordinal.
	 */
	METRE3, PIVOT
}
