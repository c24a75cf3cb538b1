package unnamed;

public class FontRegistry {
	public static boolean find(String text) {
		return false;
	}
}
