package unnamed;

public enum AttributeType {
	GENERIC, UNDEFINED, UNSIGNED, XYZ_FLOAT_MOTOR, XYZ_MM_SIGNED;
	public Object code;

	public static AttributeType fromCode(short s) {
		return null;
	}

	public Object getCode() {
		return code;
	}
}
