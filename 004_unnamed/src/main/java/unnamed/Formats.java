package unnamed;

public class Formats {
	public static Formats FORMAT_I;
}
