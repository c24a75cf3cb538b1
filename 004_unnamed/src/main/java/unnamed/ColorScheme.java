package unnamed;

public enum ColorScheme {
	DEPTH, GRAY, COLOR;
}
