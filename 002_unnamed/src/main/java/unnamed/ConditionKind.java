package unnamed;

public enum ConditionKind {
	UNDEFINED(""),
	IF("if"),
	ELSE("else"),
	AND("and"),
	OR("or");

	private final String keyword;

	ConditionKind(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public static ConditionKind fromString(String text) {
		if (text == null)
			return UNDEFINED;
		String s = text.trim();
		for (ConditionKind kind : values()) {
			// Matching ignores case and outer spaces: " Else " gives ELSE; blank or unknown text
			// gives UNDEFINED.
			if (kind != UNDEFINED && kind.keyword.equalsIgnoreCase(s))
				return kind;
		}
		return UNDEFINED;
	}

	public static ConditionKind of(String text) {
		return fromString(text);
	}
}
