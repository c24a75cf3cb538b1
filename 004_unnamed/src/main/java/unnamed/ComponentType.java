package unnamed;

public enum ComponentType {
	ANGLE, ANGLE3, ANGLE3_INVARIANT, BOOLEAN, BUTTON, DIRECTION3, DIRECTION3_INVARIANT, DISPLACEMENT2_LITERAL, DISPLACEMENT3, DISPLACEMENT3_INVARIANT, DISPLACEMENT3_LITERAL, FOLDER_PATH, LENGTH, MOUSE_BUTTON, NULL, PATH, POSITION3, POSITION3_INVARIANT, SHARE, STRING, STRING_LOG, STRING_MULTILINE, TUPLE2_INT, TUPLE2_LITERAL;
	public static MenuEntry2[] createEntries(PropertyKey3[] propertyKey3s, BaseDialog baseDialog) {
		return null;
	}

	public boolean isValid(T t) {
		return false;
	}

	public boolean matches(String text) {
		return false;
	}
}
