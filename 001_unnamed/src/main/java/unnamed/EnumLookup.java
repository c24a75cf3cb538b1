package unnamed;

// finds an enum constant by its name
public final class EnumLookup {

	private EnumLookup() {
	}

	public static <E extends Enum<E>> E find(Class<E> type, String name, E fallback) {
		// The name is matched case-sensitively.
		return find(type, name, fallback, false);
	}

	public static <E extends Enum<E>> E find(Class<E> type, String name, E fallback, boolean ignoreCase) {
		// A null or unmatched name gives the fallback, which may itself be null.
		if (name == null)
			return fallback;
		// When case is ignored, the first matching constant in declaration order wins.
		for (E constant : type.getEnumConstants())
			if (ignoreCase ? constant.name().equalsIgnoreCase(name) : constant.name().equals(name))
				return constant;
		return fallback;
	}
}
