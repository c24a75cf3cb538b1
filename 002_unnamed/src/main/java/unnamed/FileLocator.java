package unnamed;

import java.io.File;

public class FileLocator {

	private static Settings4[] settings;

	private final File file;

	public FileLocator(File file, boolean existing, boolean site) {
		this.file = file;
	}

	public static Settings4[] getSettings() {
		return settings;
	}

	public File getFile() {
		return file;
	}
}
