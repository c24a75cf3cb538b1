/*
 * Plain pair of a JavaFX extension filter and its holder.
 */
package unnamed;

import javafx.stage.FileChooser;

public class FileFilterEntry {
    public FileChooser.ExtensionFilter extensionFilter;
    public FileFilterBase holder;
}
