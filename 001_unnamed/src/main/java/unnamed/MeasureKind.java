package unnamed;

public enum MeasureKind implements CheckItem {
	/**
	 * The kinds can be passed wherever a CheckItem is expected.
	 */
	SCALAR, AREA, VOLUME
}
