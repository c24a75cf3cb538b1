package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * The key of one page of a point cloud: the file its points are written to.
 */
public class PageKey {
    private Path path;

    /**
     * @return a new key for the root page, without a file yet
     */
    public static PageKey rootKey() {
        return new PageKey();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * @return the data file of the page
     */
    public File getFile() {
        if (path == null) {
            throw new IllegalStateException("page has no data file");
        }
        return path.toFile();
    }
}
