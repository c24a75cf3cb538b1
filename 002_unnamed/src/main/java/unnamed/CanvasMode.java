package unnamed;

public enum CanvasMode {
	ESON
}
