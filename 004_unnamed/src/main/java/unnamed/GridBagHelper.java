package unnamed;

public class GridBagHelper {
	public static Object cell(int n, int n2) {
		return null;
	}
}
