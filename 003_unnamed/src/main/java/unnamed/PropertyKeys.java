package unnamed;

// the keys of a source's property map that a source loader leaves out
public final class PropertyKeys {
	// none unless set (guess: no key list is found in the code)
	public static String[] ignored = new String[0];

	private PropertyKeys() {
	}
}
