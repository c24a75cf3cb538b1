package unnamed;

import java.io.File;

// one entry a folder scan found: a sub-folder is the image set of one entry, a plain file holds none
public class JnlpFile {
    private final File file;

    public JnlpFile(File file) {
        this.file = file;
    }

    public LayerSet getSession() {
        return file.isDirectory() ? new LayerSet(null, file.toPath()) : null;
    }
}
