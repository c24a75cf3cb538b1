package unnamed;

// a change of the search filter: the arguments it was made with and its root condition; no condition when it was cleared
public class FilterEvent {
	private final SettingsStore args;
	private final ConditionNode2 filter;

	/**
	 * Both values are stored as given; neither is checked or copied.
	 */
	public FilterEvent(SettingsStore args, ConditionNode2 filter) {
		this.args = args;
		this.filter = filter;
	}

	public ConditionNode2 getFilter() {
		return filter;
	}
}
