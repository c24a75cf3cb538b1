package unnamed;

public class Downloads {
	private static String directory;

	public static String getDirectory() {
		return directory;
	}
}
