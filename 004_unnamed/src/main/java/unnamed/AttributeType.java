package unnamed;

public enum AttributeType {
	GENERIC, UNDEFINED, UNSIGNED, XYZ_FLOAT_MOTOR, XYZ_MM_SIGNED
}
