package unnamed;

import java.io.File;

// the model formats an import recognises, by file extension
public enum DocumentType {
    MSZ,
    OBJ,
    RVM;

    // whether the file's extension names this format
    public boolean accepts(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && name().equalsIgnoreCase(name.substring(dot + 1));
    }
}
