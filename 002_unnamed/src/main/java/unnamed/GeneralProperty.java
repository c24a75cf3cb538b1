package unnamed;

public enum GeneralProperty {
	AREA,
	COMPONENTS,
	NUM_POINTS,
	VERTEX_TABLE
}
