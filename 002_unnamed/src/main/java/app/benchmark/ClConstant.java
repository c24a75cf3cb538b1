package app.benchmark;

public enum ClConstant {
	CL_CHAR("char", 1),
	CL_UCHAR("uchar", 1),
	CL_SHORT("short", 2),
	CL_INT("int", 4),
	CL_FLOAT("float", 4),
	CL_DOUBLE("double", 8),
	/**
	 * Size 1: a struct is counted in bytes, and createStructBuffer takes its size in bytes.
	 */
	CL_STRUCT("struct", 1);

	private final String name;
	private final int size;

	ClConstant(String name, int size) {
		this.name = name;
		this.size = size;
	}

	public String getName() { return name; }

	public int getSize() { return size; }
}
