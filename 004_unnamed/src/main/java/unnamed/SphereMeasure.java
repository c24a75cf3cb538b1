package unnamed;

public enum SphereMeasure implements PropertyKey3 {
	AREA, VOLUME
}
