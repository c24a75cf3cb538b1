package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FilterSorter extends CameraRig
{
    /**
     * The filters are put in the order FilterUtils.sortFilters gives them.
     */
    static void sort(List<FileChooser.ExtensionFilter> filters)
    {
        FilterUtils.sortFilters(filters);
    }

    FileSelection choose(ChooserMode chooserMode, File file, String type, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages);
}
