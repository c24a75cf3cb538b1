package unnamed;

import java.util.Locale;

// the texts of the default message table, in the locale of the application
public final class DefaultMessages {

	private DefaultMessages() {
	}

	public static String localize(String key) {
		return Messages.get(key);
	}

	public static Locale getLocale() {
		// The JVM default locale, the same for every caller.
		return Locale.getDefault();
	}
}
