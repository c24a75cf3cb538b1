package unnamed;

import java.io.File;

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

    // a readable file whose extension names one of these formats
    public static boolean isValid(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || !file.canRead())
            return false;
        String ext = name.substring(dot + 1);
        for (FileValidator format : values())
            if (format.name().equalsIgnoreCase(ext))
                return true;
        return false;
    }
}
