package unnamed;

// the six check settings of a part, each shown and edited in one option row of the part editor
public class CheckSettingsSet {
	/**
	 * Each setting is final and made with the set, so editors change its fields, never swap it.
	 */
	public final CheckSettings first = new CheckSettings();
	public final CheckSettings second = new CheckSettings();
	public final CheckSettings third = new CheckSettings();
	public final CheckSettings fourth = new CheckSettings();
	public final CheckSettings fifth = new CheckSettings();
	public final CheckSettings sixth = new CheckSettings();
}
