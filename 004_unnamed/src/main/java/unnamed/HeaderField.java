package unnamed;

public enum HeaderField {
	/**
	 * There are no constants, so no instance exists to call isRequired on.
	 */
	;
	public boolean required;

	public boolean isRequired() {
		return required;
	}
}
