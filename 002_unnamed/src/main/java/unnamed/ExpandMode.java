package unnamed;

public enum ExpandMode {
	APPLY_CURRENT,
	APPLY_REFERENCE,
	EXPAND_ALL
}
