package unnamed;

// the functions of the rule scripts that make a rule, and the number of arguments each one needs
public enum ColumnType3 implements Definable {
	ADD_META_IMPORT(2), ASSEMBLY(0), OUT_BUBBLE(1), OUT_PM(1), SET_FLAG(2);

	private final int argumentCount;

	ColumnType3(int argumentCount) {
		this.argumentCount = argumentCount;
	}

	@Override
	public int getArgumentCount() {
		return argumentCount;
	}

	/**
	 * Case and surrounding spaces are ignored, and unknown or null text gives null.
	 */
	public static ColumnType3 fromName(String text) {
		if (text == null)
			return null;
		for (ColumnType3 type : values())
			if (type.name().equalsIgnoreCase(text.trim()))
				return type;
		return null;
	}
}
