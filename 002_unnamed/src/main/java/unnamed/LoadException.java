package unnamed;

public class LoadException extends Exception {
	/**
	 * Being transient, source and key are dropped when the exception is serialized.
	 */
	private final transient Object source;
	private final transient Object key;

	public LoadException(String message, Object source, Object key) {
		// The key is appended to the message, so the two-argument form reads "Cannot load: "
		// followed by the key.
		super(message + ": " + key);
		this.source = source;
		this.key = key;
	}

	public LoadException(Object source, Object key) {
		this("Cannot load", source, key);
	}

	public Object getSource() {
		return source;
	}

	public Object getKey() {
		return key;
	}
}
