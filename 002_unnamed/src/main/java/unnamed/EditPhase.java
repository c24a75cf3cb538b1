package unnamed;

// where an interactive change stands: begun, or finished with its result
public enum EditPhase {
	START, END
}
