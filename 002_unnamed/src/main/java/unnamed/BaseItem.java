package unnamed;

public abstract class BaseItem {
	private static Settings4[] guards;

	public static Settings4[] loadGuards() {
		return guards;
	}
}
