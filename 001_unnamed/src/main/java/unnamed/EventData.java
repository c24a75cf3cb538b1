package unnamed;

import java.util.HashMap;

public class EventData extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	// the values a task group sends with its progress events
	private final transient Settings2 data;

	public EventData() {
		this(new Settings2());
	}

	public EventData(Settings2 data) {
		this.data = data;
	}

	/**
	 * getData, getValues and getSettings all return the same settings object.
	 */
	public Settings2 getData() {
		return data;
	}

	public Settings2 getValues() {
		return data;
	}

	public Settings2 getSettings() {
		return data;
	}
}
