package unnamed;

public class ColorSpace {
	public static ColorSpace RGB;
	public Object cvType;
}
