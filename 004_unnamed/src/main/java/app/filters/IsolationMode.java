package app.filters;

public enum IsolationMode {
	NONE, ISOLATE, EXCLUDE;

	public String getLabel() {
		// First letter kept, the rest lower-cased: "ISOLATE" gives "Isolate".
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
