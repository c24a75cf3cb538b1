package unnamed;

public class IconCache {
	public static Object loadImage(String text) {
		return null;
	}
}
