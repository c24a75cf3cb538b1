package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface _FileOpener
{
/**
 * A single abstract method, so a lambda can implement it.
 */
FileSelection openFile(ChooserMode mode, File previousFile, String defaultExtension, List<FileChooser.ExtensionFilter> filters, Messages m);
}
