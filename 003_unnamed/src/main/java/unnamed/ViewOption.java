package unnamed;

public enum ViewOption implements PropertyKey {
	METHOD,
	WALK_METHOD,
	OLD_SORT,
	RANGE_START,
	RANGE_END,
	OVERLAP,
	INFLATE,
	GO_BEHIND,
	BY_TAN,
	MAX_POINTS,
	HISTO,
	HISTO_POINTS,
	HISTO_SPIKES,
	FREEZE_UPDATE,
	SHOW_FRUSTUM,
	SHOW_BB,
	COLORIZE_NODES,
	PERF,
	CLASHES;

	// a switch per option, off at first (ShowClashesAction turns CLASHES on and off)
	private volatile boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static ViewOption from(PropertyKey key) {
		// A null key gives null; otherwise the key's own as method decides.
		return key == null ? null : key.as(ViewOption.class);
	}
}
