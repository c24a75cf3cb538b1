package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Licence metering groups of file types, on the refusing side: every type is charged as primary, none as secondary,
// so ScanWindow.checkLicense always needs a primary licence meter (which the licence stand-ins never give).
public final class FileTypeGroup {

	private FileTypeGroup() {
	}

	/**
	 * Every PixelFormat is primary and none is secondary, so the two groups never overlap.
	 */
	public static List<PixelFormat> primaryTypes() {
		return Arrays.asList(PixelFormat.values());
	}

	public static List<PixelFormat> secondaryTypes() {
		return Collections.emptyList();
	}

	public static boolean isPrimaryType(PixelFormat type) {
		// The argument is not looked at, so null also yields true.
		return true;
	}

	public static boolean isSecondaryType(PixelFormat type) {
		return false;
	}
}
