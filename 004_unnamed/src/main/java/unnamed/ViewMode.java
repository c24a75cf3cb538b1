package unnamed;

public enum ViewMode {
	AUTOMATIC, MANUAL, HOVER, LIST, VIEW3D, TOP_VIEW
}
