package unnamed;

import java.io.File;
import java.util.List;

public interface FileChooserProvider {
	FileSelection createSelection(ChooserContext chooserContext, File startFolder, String initialChosenName, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
