package unnamed;

import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * The file formats of the stored data sets, each with the names of the files it is kept in
 * (the first one is the file a data set directory is opened through).
 */
public enum NameTable {
	OCTREE_LEGACY("octree.dat"),
	OCTREE_V1("octree.bin"),
	LOCATOR_V1("locator.bin"),
	FORMAT_POINT_CLOUD_DEFAULT("cloud.pts", "cloud.idx");

	/**
	 * Every constant passes at least one name, which defaultName relies on; List.of also rejects a
	 * null name.
	 */
	private final List<String> names;

	NameTable(String... names) {
		this.names = List.of(names);
	}

	/**
	 * Same as fileName and defaultName: the first name, through which a data set directory is
	 * opened.
	 */
	public String getFileName() {
		return defaultName();
	}

	public String fileName() {
		return defaultName();
	}

	public String defaultName() {
		return names.get(0);
	}

	// the type of the format's files, told by the extension of the file a data set is opened through
	public FileType fileType() {
		return new FileType(FilenameUtils.getExtension(defaultName()));
	}

	/**
	 * Any index outside the list, negative ones included, gives null instead of throwing;
	 * FORMAT_POINT_CLOUD_DEFAULT has "cloud.idx" at index 1.
	 */
	public String nameAt(int index) {
		return index >= 0 && index < names.size() ? names.get(index) : null;
	}
}
