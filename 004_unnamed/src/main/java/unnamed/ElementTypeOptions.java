package unnamed;

import java.nio.charset.Charset;

public class ElementTypeOptions {
	/**
	 * Both are taken once when the class loads.
	 */
	public static String defaultCharset = Charset.defaultCharset().name();
	public static Charset CHARSET = Charset.defaultCharset();
	public static String label;
	public static Object subtitle;
	public static String products;
	public static boolean enabled;

	public static Object defaultOptions() {
		return null;
	}

	public static String e() {
		return null;
	}

	public static String getLabel() {
		return label;
	}

	public static String getProducts() {
		return products;
	}

	public static Object getSubtitle() {
		return subtitle;
	}

	public static void setEnabled(boolean flag) {
		enabled = flag;
	}
}
