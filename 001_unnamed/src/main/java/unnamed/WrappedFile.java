package unnamed;

import java.io.File;
import java.net.URI;

public class WrappedFile extends File {
    private static final long serialVersionUID = 1L;

    public WrappedFile(File file) {
        // Only the path is kept; nothing else of the given File carries over.
        super(file.getPath());
    }

    public WrappedFile(URI uri) {
        // File throws IllegalArgumentException unless the URI is absolute, hierarchical and of the
        // file scheme.
        super(uri);
    }

    public WrappedFile(File parent, String child) {
        super(parent, child);
    }

    public WrappedFile(String pathname) {
        super(pathname);
    }

    public WrappedFile(String parent, String child) {
        super(parent, child);
    }
}
