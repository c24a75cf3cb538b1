package unnamed;

import java.io.File;
import java.net.URI;

/** A wrapped file that stands for a directory: its listing comes back wrapped as well. */
public class WrappedDirectory extends WrappedFile {
    private static final long serialVersionUID = 1L;

    public WrappedDirectory(File file) {
        super(file);
    }

    public WrappedDirectory(URI uri) {
        super(uri);
    }

    public WrappedDirectory(File parent, String child) {
        super(parent, child);
    }

    public WrappedDirectory(String pathname) {
        super(pathname);
    }

    public WrappedDirectory(String parent, String child) {
        super(parent, child);
    }

    @Override
    public File[] listFiles() {
        // File.listFiles gives null when this is not a directory or the listing fails; that null
        // is passed on unchanged.
        File[] children = super.listFiles();
        if (children == null) {
            return null;
        }
        for (int i = 0; i < children.length; i++) {
            // Children are replaced in place, and directories become WrappedDirectory so their own
            // listings come back wrapped in turn.
            children[i] = children[i].isDirectory() ? new WrappedDirectory(children[i]) : new WrappedFile(children[i]);
        }
        return children;
    }
}
