package unnamed;

public enum ScanColumn {
	FILENAME, PATH, EXTENSION, X, Y, Z
}
