package app.oblevo;

public enum ClDataType {
	CL_CHAR, CL_DOUBLE, CL_FLOAT, CL_INT, CL_STRUCT, CL_UCHAR;
	public double size;
	public Object name;

	public Object getName() {
		return name;
	}

	public double getSize() {
		return size;
	}
}
