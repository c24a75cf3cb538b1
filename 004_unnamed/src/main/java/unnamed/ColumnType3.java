package unnamed;

public enum ColumnType3 {
	ADD_META_IMPORT, ASSEMBLY, OUT_BUBBLE, OUT_PM, SET_FLAG;
	public static Object fromName(String text) {
		return null;
	}
}
