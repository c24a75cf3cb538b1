package unnamed;

// the settings a content tree of a kind starts with
public class DefaultSettings {

	// GUESS: no default flags are known; the store holds the kind it was built for
	public static SettingsStore buildFlagSet(ItemKind2 kind) {
		SettingsStore settings = new SettingsStore();
		// Kept as the constant's name; renaming the constant changes the stored text.
		settings.put("kind", kind.name());
		return settings;
	}
}
