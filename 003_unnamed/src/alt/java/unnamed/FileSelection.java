/*
 * Holds a list of chosen files together with the extension filter that goes with them, and reports
 * whether a usable first file exists.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public class FileSelection {
    private final List<File> files;
    @NonNull private final FileChooser.ExtensionFilter filter;

    public FileSelection(final List<File> files, final FileChooser.ExtensionFilter filter){
        this.files = files;
        this.filter = filter;
    }
    public List<File> getFiles(){
        return files;
    }
    @NonNull public File getFirstFile(){
        return hasFiles() ? files.get(0) : null;
    }
    public FileChooser.ExtensionFilter getFilter(){
        return filter;
    }
    /**
     * True only when the list is non-empty and its first entry is not null. getFirstFile returns
     * null otherwise.
     */
    public boolean hasFiles(){
        return !CollectionUtil.isEmpty(getFiles()) && getFiles().get(0) != null;
    }

}
