package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import app.image.ImageFileSource;
import app.image.ImageSource;
import unnamed.profile.ProfileOption;

// the images kept for one file entry, in their own directory
public class LayerSet {
	private final FileEntry entry;
	private final Path directory;
	private final GridFactory grid = new GridFactory();
	/**
	 * Cache per component kind; EnumMap takes no null keys, so loading a null kind throws.
	 */
	private final Map<ComponentKind, ImageSource> profiles = new EnumMap<>(ComponentKind.class);

	public LayerSet(FileEntry entry, Path directory) {
		this.entry = entry;
		this.directory = directory;
	}

	// a set is active while its folder is there to read its layers from
	public boolean isActive() {
		// A null directory, or a path that is not a folder, makes the set inactive.
		return directory != null && java.nio.file.Files.isDirectory(directory);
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
		// Throws if the directory is null; the name is the namer's file name followed by the
		// variant's extension.
		return directory.resolve(getFileNamer().getFileName(variant) + variant.getExtension());
	}

	// the set's image of that variant, read from its file (at once when asked to preload)
	public ImageSource resolve(ImageVariant variant, ProfileOption option) {
		ImageSource source = new ImageFileSource(getPath(variant));
		// Only PRELOAD builds the source here; any other option returns it unbuilt.
		if (option == ProfileOption.PRELOAD)
			source.build();
		return source;
	}

	// the image of one component of the set, kept until reset: the source image, the component (layer) image, else the
	// primary image (GUESS: which variant each component is)
	public ImageSource loadProfile(ComponentKind kind, ProfileOption option) {
		// The option counts only on the first load of a kind; later calls return the cached source
		// whatever option is passed.
		return profiles.computeIfAbsent(kind, k -> resolve(
				k == ComponentKind.SOURCE ? ImageVariant.IMAGE : k == ComponentKind.COMPONENT ? ImageVariant.LAYER : ImageVariant.PRIMARY,
				option));
	}

	// drops the images loaded so far
	public void reset() {
		profiles.clear();
	}

	// makes the set's folder, where its images are written (GUESS: the images themselves are written by their makers)
	public void write() throws IOException {
		// Also makes missing parent folders; a folder that already exists is no error.
		Files.createDirectories(directory);
	}

	// the file of one tile (row y, column x) of a set's images in that folder (GUESS: "<prefix><name>_<variant>_<y>_<x><ext>")
	public static Path create(int y, int x, Path dir, String prefix, String ext, String name, ImageVariant variant) {
		return dir.resolve(prefix + GridFactory.fileName(variant, name, true) + "_" + y + "_" + x + ext);
	}

	// how the set's tiles are shown: the set keeps that itself (GUESS)
	public LayerSet settings() {
		return this;
	}

	// the tiles are taken from the set's default image where it has one in its folder (GUESS)
	public boolean useDefault() {
		// False at once when there is no folder, before any path is resolved.
		return directory != null && Files.exists(getPath(ImageVariant.DEFAULT));
	}

	// the tile at that place of a sheet filled row by row (ImageVariant.indexOf): for each image of the set, that tile's
	// file as create names it (GUESS: no prefix)
	public Resource<ImageVariant> resourceAt(int index) {
		// Row by row: with 4 columns, index 6 is row 1, column 2.
		int y = index / ImageVariant.columns, x = index % ImageVariant.columns;
		return new FileResource().build(variant -> create(y, x, directory, "", variant.getExtension(), getName(), variant),
				ImageVariant.class);
	}

	public String getName() {
		return getDisplayName();
	}

	public String getDisplayName() {
		// Falls back to the directory's text, which is "null" when the directory is null as well.
		return entry != null && entry.getName() != null ? entry.getName() : String.valueOf(directory);
	}
}
