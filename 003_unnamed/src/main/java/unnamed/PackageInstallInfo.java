package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A packaged project folder: it carries its site settings file, which is loaded when the item is made.
 */
public class PackageInstallInfo extends InstallInfo {

	public PackageInstallInfo(Path root) {
		super("", root, true);
		ensureSettings();
	}

	public static boolean isPackage(Path folder) {
		// A folder counts as a package only when the site settings file exists as a regular file
		// in it.
		return folder != null && Files.isRegularFile(folder.resolve(SettingsType.SITE_MYP.getFileName()));
	}
}
