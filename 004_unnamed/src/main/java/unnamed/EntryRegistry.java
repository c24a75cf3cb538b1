package unnamed;

public class EntryRegistry {
	public static RegistryEntry[] entries;

	/**
	 * Null until assigned; callers get the array itself, not a copy.
	 */
	public static RegistryEntry[] getEntries() {
		return entries;
	}
}
