package unnamed;

// which parts of an entry the editor shows: one switch for each option row of the entry form
public class EntrySettings {

	/**
	 * The fields are final, but each holder's value stays writable. Every switch starts false.
	 */
	public static class Option {
		public boolean value;
	}

	public final Option modeSetting = new Option();
	public final Option rangeSetting = new Option();
	public final Option sortSetting = new Option();
	public final Option filterSetting = new Option();
	public final Option exportSetting = new Option();
	public final Option importSetting = new Option();
}
