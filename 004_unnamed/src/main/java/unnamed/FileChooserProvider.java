package unnamed;

import java.io.File;
import java.util.List;

public interface FileChooserProvider {
	default File resolveFile(File file, AppContext appContext, Config2 config2) {
		return null;
	}

	FileSelection createSelection(ChooserContext chooserContext, File startFolder, String initialChosenName, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
