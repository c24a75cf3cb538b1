package unnamed;

public enum GeneralProperty implements PropertyKey {
	AREA,
	COMPONENTS,
	NUM_POINTS,
	VERTEX_TABLE
}
