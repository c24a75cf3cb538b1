package unnamed;

public class ComponentConfig {
	/**
	 * It always returns null.
	 */
	public static Object defaults() {
		return null;
	}
}
