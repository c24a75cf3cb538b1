package unnamed;

public enum CheckStatus {
	EQUIPMENTCHECK_DUPLICATED, FILECHECK_HEADER, LINECHECK_COORDINATES, LINECHECK_STATE_DELETE_WITH_EQUIPMENT, LINECHECK_STATE_MISSING, RF_ALREADY_EXISTS_IN_DE;
	public static int flags;
	public static int mask;
	public static String flag;

	// the heading a report prints for the checks of this status
	public String getDisplayName() {
		// Only underscores are replaced and the case is kept, so LINECHECK_STATE_MISSING gives
		// "LINECHECK STATE MISSING".
		return name().replace('_', ' ');
	}

	/**
	 * Always 0 in this code.
	 */
	public static int currentMode() {
		return 0;
	}

	public static String getFlag() {
		return flag;
	}

	public static int getFlags() {
		return flags;
	}

	public static int getMask() {
		return mask;
	}

	public static void marker() {
	}

	public static void setFlags(int n) {
		flags = n;
	}

	public Object tag() {
		return null;
	}

	public static int traceFlag() {
		return 0;
	}
}
