package unnamed;

/**
 * Option keys looked up by exact constant name.
 */
public enum OptionKey implements PropertyKey {
	BY_TAN, COLORIZE_NODES, FREEZE_UPDATE, GO_BEHIND, HISTO, HISTO_POINTS, HISTO_SPIKES, INFLATE, MAX_POINTS,
	METADATA_KEY_AS_PROP, METHOD, OLD_SORT, OVERLAP, PERF, RANGE_END, RANGE_START, SHOW_BB, SHOW_FRUSTUM, WALK_METHOD;

	/**
	 * Takes the key itself or anything whose toString matches a constant name, case-sensitively;
	 * null or no match gives null.
	 */
	public static OptionKey fromAttribute(Object key) {
		if (key instanceof OptionKey option) return option;
		if (key == null) return null;
		for (OptionKey option : values()) {
			if (option.name().equals(key.toString())) return option;
		}
		return null;
	}
}
