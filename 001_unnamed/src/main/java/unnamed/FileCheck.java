package unnamed;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javafx.stage.FileChooser;

public enum FileCheck {
    MSZ(".msz"), VSZ(".vsz"), CSV(".csv"), RVM(".rvm"), OBJ(".obj"), ALTERNATE(".alt");

    private final String extension;

    FileCheck(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
    // a folder or file name of the format: the name, with the format's extension where asked (as 004 Context.fileName)
    public String folderName(String name, boolean withExtension) {
        // The check is case-sensitive: "a.MSZ" with the extension asked for gives "a.MSZ.msz",
        // although matches accepts it.
        return withExtension && !name.endsWith(extension) ? name + extension : name;
    }

    public String nameFor(String name, boolean withExtension) {
        return folderName(name, withExtension);
    }

    // the chooser filter of the format's files goes into filters (a file check is one format: the flag and the list of
    // other formats are not read)
    public void collectFilters(boolean all, List<FileChooser.ExtensionFilter> filters, List<FileChooser.ExtensionFilter> others) {
        // Described by the constant's name with the pattern "*" plus the extension, for example
        // "*.msz".
        filters.add(new FileChooser.ExtensionFilter(name(), "*" + extension));
    }

    // the handler's import type is its format (Refreshable's progress names it)
    public FileCheck getType() {
        return this;
    }

    public String getName() {
        return name();
    }

    public FileType getFileType() {
        // Drops the leading dot: ".csv" gives "csv".
        return new FileType(extension.substring(1));
    }

    // the import options a format offers (Refreshable.refreshOptions: include, a selectable coordinate format, units,
    // overwrite). GUESS: no format's limits are known, so each offers all of them, as the dialog does without a handler
    public boolean isIncludeSupported() {
        return true;
    }

    public boolean isFormatSelectable(File file) {
        return true;
    }

    public boolean hasUnits() {
        return true;
    }

    public boolean isOverwriteSupported() {
        return true;
    }

    public boolean matches(File file) {
        // A null file never matches; the comparison ignores case.
        return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(extension);
    }
}
