package unnamed;

public final class TextResolver {

	private TextResolver() {
	}

	// the text of the given message key in the current language
	public static String resolve(String key) {
		// Every lookup goes straight to Localizer.
		return Localizer.translate(key);
	}
}
