package unnamed;

import java.nio.file.Path;

import app.image.ImageFileSource;
import app.image.ImageSource;
import unnamed.profile.ProfileOption;

// the images kept for one file entry, in their own directory
public class LayerSet {
	private final FileEntry entry;
	private final Path directory;
	private final GridFactory grid = new GridFactory();

	public LayerSet(FileEntry entry, Path directory) {
		this.entry = entry;
		this.directory = directory;
	}

	public FileEntry getFileEntry() {
		return entry;
	}

	public Path getDirectory() {
		return directory;
	}

	public Path getOutputDir() {
		return directory;
	}

	// the tile grid of the set's images
	public GridFactory getGrid() {
		return grid;
	}

	public GridFactory getScene() {
		return grid;
	}

	public FileNamer getFileNamer() {
		return new FileNamer(getName());
	}

	// where the set keeps that image
	public Path getPath(ImageVariant variant) {
		return directory.resolve(getFileNamer().getFileName(variant) + variant.getExtension());
	}

	// the set's image of that variant, read from its file (at once when asked to preload)
	public ImageSource resolve(ImageVariant variant, ProfileOption option) {
		ImageSource source = new ImageFileSource(getPath(variant));
		if (option == ProfileOption.PRELOAD)
			source.build();
		return source;
	}

	// the file of one tile (row y, column x) of a set's images in that folder (GUESS: "<prefix><name>_<variant>_<y>_<x><ext>")
	public static Path create(int y, int x, Path dir, String prefix, String ext, String name, ImageVariant variant) {
		return dir.resolve(prefix + GridFactory.fileName(variant, name, true) + "_" + y + "_" + x + ext);
	}

	public String getName() {
		return getDisplayName();
	}

	public String getDisplayName() {
		return entry != null && entry.getName() != null ? entry.getName() : String.valueOf(directory);
	}
}
