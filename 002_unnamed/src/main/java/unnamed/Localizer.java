package unnamed;

import java.util.Locale;

/**
 * a static front for Messages2: every method passes straight through, so the locale setters, the
 * locale getters and the key lookups each behave alike
 */
public final class Localizer {

	/**
	 * no instances; static use only
	 */
	private Localizer() {
	}

	public static void init() {
		Messages2.init();
	}

	public static void load() {
		Messages2.load();
	}

	public static void setLocale(Locale locale) {
		Messages2.setLocale(locale);
	}

	public static void b(Locale locale) {
		Messages2.setLocale(locale);
	}

	public static Locale getLocale() {
		return Messages2.getLocale();
	}

	public static Locale a() {
		return Messages2.getLocale();
	}

	public static String translate(String key) {
		return Messages2.get(key);
	}

	public static String get(String key) {
		return Messages2.get(key);
	}

	public static String localize(String key) {
		return Messages2.get(key);
	}

	public static String text(String key) {
		return Messages2.get(key);
	}

	public static String f(String key) {
		return Messages2.get(key);
	}

	public static String getString(String key) {
		return Messages2.get(key);
	}

	public static String getText(String key) {
		return Messages2.get(key);
	}
}
