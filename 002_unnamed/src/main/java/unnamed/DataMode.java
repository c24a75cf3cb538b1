package unnamed;

public enum DataMode {
	/**
	 * Tells the receiver of a DataSet how to read its value.
	 */
	FULL_LIST, SELECT_INDEX
}
