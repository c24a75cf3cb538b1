package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * The key of one page of a point cloud: the file its points are written to.
 */
public class PageKey {
    private static final java.util.concurrent.atomic.AtomicLong nextId = new java.util.concurrent.atomic.AtomicLong();

    private final long id = nextId.getAndIncrement();
    private Path path;
    private long pointCount;

    /**
     * @return a new key for the root page, without a file yet
     */
    public static PageKey rootKey() {
        return new PageKey();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    // keys are numbered in the order they are made
    public long getId() {
        return id;
    }

    // the page's name: its data file's name, its number while it has no file
    public String getName() {
        return path != null ? path.getFileName().toString() : String.valueOf(id);
    }

    // the points written to the page (PageWriter counts one per keyed entry: GUESS, an entry is one point's record)
    public long getPointCount() {
        return pointCount;
    }

    void countPoint() {
        pointCount++;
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
