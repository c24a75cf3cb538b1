package unnamed;

// The measures a prism shows and takes as properties.
public enum PrismMetric implements PropertyKey3 {
	HEIGHT, AREA, AREAUV, VOLUME, TOP_VERTEX_TABLE
}
