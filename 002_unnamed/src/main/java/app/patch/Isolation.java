package app.patch;

public enum Isolation {
	NONE,
	ISOLATE,
	EXCLUDE;

	/**
	 * The name with only its first letter capitalized: ISOLATE gives Isolate.
	 */
	public String getLabel() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
