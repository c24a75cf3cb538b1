package unnamed;

// a setting's value as the application settings keep it (the validation mode of shared files): read as it is, or as
// the text a name looks up (ShareActionHandler reads the share mode of the owner name so)
public class ConfigValue {
	private final Object value;

	public ConfigValue(Object value) {
		this.value = value;
	}

	/**
	 * Gives null back as null, while lookup turns it into empty text.
	 */
	public Object getValue() {
		return value;
	}

	// the value as text for the name; one value stands for every name (GUESS)
	public String lookup(String name) {
		return value == null ? "" : value.toString();
	}
}
