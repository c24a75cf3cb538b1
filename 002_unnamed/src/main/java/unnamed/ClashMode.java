package unnamed;

public enum ClashMode {
	NONE, CLASH
}
