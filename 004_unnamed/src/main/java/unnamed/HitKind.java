package unnamed;

public enum HitKind {
	EDGE, FACE, PANORAMIC, PIXEL_SELECT, VERTEX;
}
