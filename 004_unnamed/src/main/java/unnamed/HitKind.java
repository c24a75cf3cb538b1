package unnamed;

public enum HitKind {
	EDGE, FACE, PANORAMIC, PIXEL_SELECT, VERTEX, ITEM, OCTREE_CONTEXT;
}
