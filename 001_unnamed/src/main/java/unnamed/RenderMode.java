package unnamed;

public enum RenderMode {
	FULL, INT, UHD, SCAN, SCANUHD, ESON, MEDIUM
}
