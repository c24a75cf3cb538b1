package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// the font families this system has, by name (case ignored)
public class FontRegistry {
	private static Map<String, String> families;

	/**
	 * The table is filled once, on first use, under the class lock, so font families installed
	 * after that are not found.
	 */
	private static synchronized Map<String, String> families() {
		if (families == null) {
			families = new HashMap<>();
			for (String name : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames())
				families.put(name.toLowerCase(Locale.ROOT), name);
		}
		return families;
	}

	public static Font find(String text) {
		if (text == null)
			return null;
		String family = families().get(text.trim().toLowerCase(Locale.ROOT));
		// The font has point size 1; the lookup only decides the family.
		return family == null ? null : new Font(family, Font.PLAIN, 1);
	}
}
