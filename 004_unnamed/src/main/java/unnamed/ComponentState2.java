package unnamed;

public enum ComponentState2 {
	ENABLED, READ_ONLY;
}
