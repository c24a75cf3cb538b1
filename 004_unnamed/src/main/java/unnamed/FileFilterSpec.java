package unnamed;

import javafx.stage.FileChooser;

/**
 * File filter info
 */

public class FileFilterSpec {
    /**
     * File filter pattern
     */
    public FileChooser.ExtensionFilter filter;

    public ExtraOptions options;
}
