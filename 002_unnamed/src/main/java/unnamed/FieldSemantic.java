package unnamed;

public enum FieldSemantic {
	COLOR_INTENSITY,
	COLOR_IRGB,
	COLOR_RGB,
	COORDS,
	FLAG,
	NORMAL,
	QUALITY_V1,
	SOURCE_ID
}
