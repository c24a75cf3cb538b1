package unnamed;

import java.nio.file.Path;
import java.util.Locale;

import app.fetch.ModelLoader;

// the settings of an item and the loader that reads the images its keys name
public class ItemContext {
	private final Settings2 settings;
	private final ModelLoader<ImageKey> loader;

	public ItemContext(Settings2 settings, ModelLoader<ImageKey> loader) {
		this.settings = settings;
		this.loader = loader;
	}

	public Settings2 getSettings() {
		return settings;
	}

	// the request for the texture of the image of that key
	public TextureData<ImageKey> getTextureData(ImageKey key) {
		// A new request is made on each call; nothing is cached here.
		return new TextureData<>(loader, key);
	}

	// the file of one tile of a tiled page: folder/section/prefix name_state_row_column.jpg (as the twin 004 Owner2.tilePath)
	public static Path tilePath(int row, int column, Path folder, String section, String prefix, String name, HistoryState state) {
		Path dir = section == null || section.isEmpty() ? folder : folder.resolve(section);
		// Locale.ROOT keeps the lowercase state name the same in every default locale. Row 2,
		// column 3, name "a", no prefix or section: folder/a_<state>_2_3 with the JPG extension.
		return dir.resolve(prefix + name + "_" + state.name().toLowerCase(Locale.ROOT) + "_" + row + "_" + column
				+ ImageFormat.JPG.getExtension());
	}
}
