package unnamed;

public class FieldType2 {
	public static FieldType2 UNDEFINED;
	public Object code;

	public static FieldType2 fromCode(short s) {
		return null;
	}

	public Object getCode() {
		return code;
	}
}
