package unnamed;

public enum SphereMeasure {
	AREA, VOLUME
}
