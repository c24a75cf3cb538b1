package unnamed;

import java.io.File;

/**
 * One media file of a catalog scan (FileCatalogWindow): the file and the key/value entries it holds.
 */
public class FileEntry3 {
	private final File file;
	private final PropertyMap properties;

	/**
	 * Both values are stored as given; neither is copied.
	 */
	public FileEntry3(File file, PropertyMap properties) {
		this.file = file;
		this.properties = properties;
	}

	public File getFile() {
		return file;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
