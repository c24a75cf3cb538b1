package unnamed;

public enum DebugKey implements PropertyKey3 {
	BY_TAN, COLORIZE_NODES, FREEZE_UPDATE, GO_BEHIND, HISTO, HISTO_POINTS, HISTO_SPIKES, INFLATE, MAX_POINTS, METHOD, OLD_SORT, OVERLAP, PERF, RANGE_END, RANGE_START, SHOW_BB, SHOW_FRUSTUM, WALK_METHOD;
	public static DebugKey fromKey(PropertyKey3 propertyKey3) {
		// Null gives null; any other key is asked to unwrap itself.
		return propertyKey3 == null ? null : propertyKey3.unwrap(DebugKey.class);
	}
}
