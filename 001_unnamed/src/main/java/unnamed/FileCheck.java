package unnamed;

import java.io.File;
import java.util.Locale;

public enum FileCheck {
    MSZ(".msz"), VSZ(".vsz"), CSV(".csv"), RVM(".rvm"), OBJ(".obj"), ALTERNATE(".alt");

    private final String extension;

    FileCheck(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public boolean matches(File file) {
        return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith(extension);
    }
}
