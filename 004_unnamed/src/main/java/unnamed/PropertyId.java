package unnamed;

public enum PropertyId implements PropertyKey3 {
	AREA, COMPONENTS, IMPORTED_FILE, IS_ACTIVE, IS_LOADED, NUM_POINTS, PREFER_IMPORTED, VERTEX_TABLE
}
