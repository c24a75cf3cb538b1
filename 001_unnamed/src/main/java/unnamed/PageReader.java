package unnamed;

import java.nio.file.Path;

/* The stream of one stored page of an index, with the page's number (from its file name) and its path */
public class PageReader {

    private final int index;
    private final ByteSource stream;
    private final Path path;

    /**
     * The reader neither opens nor closes the stream; the index is kept as given.
     */
    public PageReader(int index, ByteSource stream, Path path) {
        this.index = index;
        this.stream = stream;
        this.path = path;
    }

    public int getIndex() {
        return index;
    }

    public ByteSource getStream() {
        return stream;
    }

    public Path getPath() {
        return path;
    }
}
