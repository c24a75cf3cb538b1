package unnamed;

// what a lookup of an event's setting found: the key it matched and the value's text
public class LookupResult {
	/**
	 * The key is a public field and the value is read through the getter; neither is checked for
	 * null.
	 */
	public final PropertyKey key;
	private final String value;

	public LookupResult(PropertyKey key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
