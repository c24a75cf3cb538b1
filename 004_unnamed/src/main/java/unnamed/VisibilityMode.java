package unnamed;

public enum VisibilityMode {
	HIDE, COLLAPSED
}
