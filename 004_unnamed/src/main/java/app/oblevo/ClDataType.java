package app.oblevo;

public enum ClDataType {
	/**
	 * Size is bytes per value. CL_STRUCT counts single bytes, so a struct buffer is sized in
	 * bytes.
	 */
	CL_CHAR(1, "char"), CL_DOUBLE(8, "double"), CL_FLOAT(4, "float"), CL_INT(4, "int"), CL_STRUCT(1, "struct"), CL_UCHAR(1, "uchar");

	private final int size;
	private final String name;

	ClDataType(int size, String name) {
		this.size = size;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}
}
