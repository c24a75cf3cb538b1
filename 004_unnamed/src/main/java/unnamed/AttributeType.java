package unnamed;

public enum AttributeType {
	GENERIC, UNDEFINED, UNSIGNED, XYZ_FLOAT_MOTOR, XYZ_MM_SIGNED;

	public static AttributeType fromCode(short s) {
		for (AttributeType t : values()) {
			if (t.getCode() == s) {
				return t;
			}
		}
		return UNDEFINED;
	}

	public short getCode() {
		// The code is the ordinal, so reordering or inserting constants changes the codes. Unknown
		// codes map to UNDEFINED.
		return (short) ordinal();
	}
}
