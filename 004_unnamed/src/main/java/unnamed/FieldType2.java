package unnamed;

public enum FieldType2 {
	UNDEFINED;

	public static FieldType2 fromCode(short s) {
		for (FieldType2 t : values()) {
			if (t.getCode() == s) {
				return t;
			}
		}
		// A code that no constant has gives UNDEFINED.
		return UNDEFINED;
	}

	public short getCode() {
		// Codes are ordinals, so reordering or inserting constants changes the codes.
		return (short) ordinal();
	}
}
