package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FilterSorter extends CameraRig
{
    FileSelection choose(ChooserMode chooserMode, File file, String type, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
