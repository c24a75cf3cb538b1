package unnamed;

public enum FieldEncoding {
	GENERIC,
	UNDEFINED,
	UNSIGNED,
	XYZ_FLOAT_MOTOR,
	XYZ_MM_SIGNED
}
