package unnamed;

public class IconRegistry {
	public static Object getIcon(String text, String text2, int n) {
		return null;
	}
}
