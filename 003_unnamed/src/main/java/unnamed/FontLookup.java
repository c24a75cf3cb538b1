package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// finds installed font families by name
public class FontLookup {
	private static Set<String> families;

	/**
	 * The installed families are read once, on the first lookup; fonts installed later are not
	 * found.
	 */
	private static synchronized Set<String> families() {
		if (families == null) {
			families = new HashSet<>(Arrays.asList(
					GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		}
		return families;
	}

	// the plain font of the family, or null when the family is not installed
	public static Font find(String family) {
		// The name must match exactly, case included; the font is always 12 point.
		if (family == null || !families().contains(family)) {
			return null;
		}
		return new Font(family, Font.PLAIN, 12);
	}
}
