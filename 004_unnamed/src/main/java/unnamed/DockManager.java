package unnamed;

public class DockManager {
	public static void open(PageMenuProvider pageMenuProvider) {
	}
}
