package unnamed;

import java.util.Locale;

public final class LevelRegistry {

	private static Locale locale = Locale.getDefault();
	private static Locale fallbackLocale = Locale.getDefault();

	private LevelRegistry() {
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	public static void setFallbackLocale(Locale newLocale) {
		fallbackLocale = newLocale;
	}

	public static Locale getFallbackLocale() {
		return fallbackLocale;
	}

	public static void setAllLocales(Locale newLocale) {
		setLocale(newLocale);
		setFallbackLocale(newLocale);
	}
}
