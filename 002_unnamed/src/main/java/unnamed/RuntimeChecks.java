package unnamed;

/**
 * The ordinals are the column indices of RowTableModel2.
 */
public enum RuntimeChecks {
	idColumn,
	editModeColumn,
	activeColumn,
	publicColumn,
	nameColumn,
	XColumn,
	YColumn,
	ZColumn,
	inDataSysColumn,
	commentColumn;

	private static boolean enabled;
	private static boolean simulationOnly;

	public int getIndex() {
		return ordinal();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isSimulationOnly() {
		return simulationOnly;
	}
}
