package unnamed;

// an event of the page browser; its values are kept by name in its data
public class PageEvent2 {
	/**
	 * The store is kept as given, so changes made to it show through getData.
	 */
	private final SettingsStore data;

	public PageEvent2(SettingsStore data) {
		this.data = data;
	}

	public SettingsStore getData() {
		return data;
	}
}
