package unnamed;

import java.io.File;
import java.util.List;
import java.util.Locale;

import javafx.stage.FileChooser;

public enum FileValidator {
    CSV,
    MSZ,
    OBJ,
    RVM,
    VSZ;

    // the loader of files of this format, named after it
    public FormatLoader getLoader() {
        return new FormatLoader(name());
    }

    // whether the file type is this format's
    public boolean accepts(FilterFactory type) {
        return type != null && name().equalsIgnoreCase(type.toString());
    }

    // whether the extension names this format
    public boolean matches(ExtensionLike ext) {
        return ext != null && name().equalsIgnoreCase(ext.getExtension());
    }

    // the chooser filter of the format's files goes into filters (a format is one filter: the flag and the other list
    // ask for none more, as 001's twin FileCheck.collectFilters)
    public void collect(boolean all, List<FileChooser.ExtensionFilter> filters, List<FileChooser.ExtensionFilter> others) {
        // The flag and the other list are not read; CSV gives the pattern "*.csv".
        filters.add(new FileChooser.ExtensionFilter(name(), "*." + name().toLowerCase(Locale.ROOT)));
    }

    // a readable file whose extension names one of these formats
    public static boolean isValid(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot, or an unreadable file, fails before any format is tried; "a." has an
        // empty extension and matches none.
        if (dot < 0 || !file.canRead())
            return false;
        String ext = name.substring(dot + 1);
        // The match ignores case, so "a.Obj" passes as OBJ.
        for (FileValidator format : values())
            if (format.name().equalsIgnoreCase(ext))
                return true;
        return false;
    }
}
