package unnamed;

import java.io.File;
import java.net.URI;

public class TrackedFile extends File {
    private static final long serialVersionUID = 1L;

    public TrackedFile(File file) {
        // Only the path of the given file is taken, and a null file throws NullPointerException.
        super(file.getPath());
    }

    public TrackedFile(URI uri) {
        super(uri);
    }

    public TrackedFile(File parent, String child) {
        super(parent, child);
    }

    public TrackedFile(String pathname) {
        super(pathname);
    }

    public TrackedFile(String parent, String child) {
        super(parent, child);
    }
}
