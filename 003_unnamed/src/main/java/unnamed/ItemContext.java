package unnamed;

import java.nio.file.Path;
import java.util.Locale;

public class ItemContext {
	// the file of one tile of a tiled page: folder/section/prefix name_state_row_column.jpg (as the twin 004 Owner2.tilePath)
	public static Path tilePath(int row, int column, Path folder, String section, String prefix, String name, HistoryState state) {
		Path dir = section == null || section.isEmpty() ? folder : folder.resolve(section);
		return dir.resolve(prefix + name + "_" + state.name().toLowerCase(Locale.ROOT) + "_" + row + "_" + column
				+ ImageFormat.JPG.getExtension());
	}
}
