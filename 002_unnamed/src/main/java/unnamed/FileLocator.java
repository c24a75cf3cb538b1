package unnamed;

import java.io.File;
import java.nio.file.Path;

public class FileLocator {

	private static Settings4[] settings;

	private final File file;

	public FileLocator(File file, boolean existing, boolean site) {
		this.file = file;
	}

	public static File resolve(Path folder, String name) {
		File dir = folder.toFile();
		if (!dir.isDirectory())
			dir.mkdirs();
		return new File(dir, name);
	}

	public static Settings4[] getSettings() {
		return settings;
	}

	public File getFile() {
		return file;
	}
}
