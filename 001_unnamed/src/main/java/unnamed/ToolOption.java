package unnamed;

public enum ToolOption implements CheckItem {
	METHOD, WALK_METHOD, OLD_SORT, RANGE_START, RANGE_END, OVERLAP, INFLATE, GO_BEHIND, BY_TAN, MAX_POINTS,
	HISTO, HISTO_POINTS, HISTO_SPIKES, FREEZE_UPDATE, SHOW_FRUSTUM, SHOW_BB, COLORIZE_NODES, PERF;

	public static ToolOption find(CheckItem item) {
		// A ToolOption is returned as is. Other items are matched by key, and null gives null.
		if (item instanceof ToolOption option)
			return option;
		for (ToolOption option : values())
			if (item != null && option.getKey().equals(item.getKey()))
				return option;
		return null;
	}
}
