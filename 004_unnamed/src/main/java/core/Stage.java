package core;

public enum Stage {
	DESIGN, COMPILED, PUBLISHED;

	/**
	 * COMPILED gives "Compiled": the first letter upper case, the rest lower case.
	 */
	public String getDisplayName() {
		String n = name().toLowerCase();
		return Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}
}
