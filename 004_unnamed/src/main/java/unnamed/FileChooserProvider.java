package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FileChooserProvider {
	FileSelection createSelection(ChooserContext chooserContext, File startFolder, String initialChosenName, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
