package unnamed;

/**
 * How a query parameter is bound: as a number or as text.
 */
public enum ParamType {
	/**
	 * Each parameter binds as exactly one of these two kinds.
	 */
	INT,
	STRING
}
