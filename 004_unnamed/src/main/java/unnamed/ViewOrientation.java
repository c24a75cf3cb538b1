package unnamed;

public enum ViewOrientation {
	FLY, WALK, ESON, BIRDS_EYE
}
