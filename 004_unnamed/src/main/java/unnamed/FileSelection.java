package unnamed;

import annotations.Nullable;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public class FileSelection {
    /**
     * Files
     */
    private final List<File> files;

    /**
     * Extension filter, if any
     */
    @Nullable
    private final FileChooser.ExtensionFilter filter;

    /**
     * @param files  the selected files
     * @param filter the selected extension filter (file format)
     */
    public FileSelection(List<File> files,
                            FileChooser.ExtensionFilter filter) {
        this.files = files;
        this.filter = filter;
    }

    /**
     * @return the full list of files chosen
     */
    public List<File> getFiles() {
        return files;
    }

    /**
     * @return the first file if it exists; {@code null} if no files were chosen
     */
    @Nullable
    public File getFirstFile() {
        return this.hasFiles() ? files.get(0) : null;
    }

    /**
     * @return the selected extension filter
     */
    public FileChooser.ExtensionFilter getFilter() {
        return this.filter;
    }

    public boolean hasFiles() {
        return !CollectionUtils.isEmpty(getFiles()) && getFiles().get(0) != null;
    }

    public File file;
    public File getFile() { return file; }
}
