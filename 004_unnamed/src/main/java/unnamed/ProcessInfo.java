package unnamed;

public enum ProcessInfo {
	/**
	 * The states a process can report.
	 */
	PENDING, VALIDATED, REFUSED, ERROR
}
