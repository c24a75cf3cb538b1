package unnamed;

public enum Converter {
	ANGLE, LENGTH, MASS, NONE, PERCENT, SURFACE, TIME, VOLUME
}
