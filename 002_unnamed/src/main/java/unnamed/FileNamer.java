package unnamed;

// names the image files of one layer set: the set's name and the variant (GUESS: "<set>_<variant>", without extension)
public class FileNamer {
	/**
	 * This is fixed per instance, so every variant of the set shares it.
	 */
	private final String baseName;

	public FileNamer(String baseName) {
		this.baseName = baseName;
	}

	public String getFileName(ImageVariant variant) {
		return GridFactory.fileName(variant, baseName, true);
	}
}
