package unnamed;

public enum AutoMode {
	AUTOMATIC, MANUAL;
}
