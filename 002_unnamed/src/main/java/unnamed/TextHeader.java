package unnamed;

// the comment markers that start the header lines of exported text files
public enum TextHeader {
	DEFAULT("# ");

	private final String prefix;

	TextHeader(String prefix) {
		this.prefix = prefix;
	}

	public String prefix() {
		return prefix;
	}

	/**
	 * The prefix is not added here, so callers prepend prefix() themselves.
	 */
	public String format(String pattern, Object... args) {
		return String.format(pattern, args);
	}
}
