package app.filters;

public enum AlignMode {
	NONE, AS_IS;

	public String getLabel() {
		// The constant name as it is, e.g. "AS_IS".
		return name();
	}
}
