package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The key of one page of a point cloud: the file its points are written to, and the node of the archive's octree the
 * page stands for (its records at an offset of that file, its children, its points once loaded).
 */
public class PageKey implements Anchor {
    private static final java.util.concurrent.atomic.AtomicLong nextId = new java.util.concurrent.atomic.AtomicLong();

    /**
     * One counter is shared by all keys, so ids are unique and rising within a run.
     */
    private final long id = nextId.getAndIncrement();
    private final List<PageKey> children = new ArrayList<>();
    private Path path;
    private long pointCount;
    private int depth;
    private Archive archive;
    private ItemSet layout;
    private long offset;
    private int length;
    private List<Vertex> points;
    private long duration;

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

    // the page's records are the length bytes at the offset of its file, in the layout (a data set read back)
    void setRecords(Archive archive, ItemSet layout, long offset, int length) {
        this.archive = archive;
        this.layout = layout;
        this.offset = offset;
        this.length = length;
        // The point count is the byte length divided by the record size, which is the sum of the
        // field weights. The max keeps an empty layout from dividing by zero. Example: 120 bytes
        // with weights 4+4+4 gives 10 points.
        pointCount = length / Math.max(1, layout.getItems().stream().mapToInt(LayoutField::getWeight).sum());
    }

    void add(PageKey child) {
        // A child's depth is set once, when it is added; it does not follow a later change of this
        // key's depth.
        child.depth = depth + 1;
        children.add(child);
    }

    @Override
    public List<PageKey> getChildren() {
        return children;
    }

    @Override
    public int size() {
        return (int) pointCount;
    }

    @Override
    public long height() {
        long height = 0;
        // A leaf has height 0, and each level of children adds one.
        for (PageKey child : children)
            height = Math.max(height, child.height() + 1);
        return height;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    // milliseconds spent reading the page's records
    @Override
    public long getDuration() {
        return duration;
    }

    // reads the page's records into points: position, colour and the source (file and group) each was read from
    @Override
    public synchronized void load() {
        // A second load does nothing, and a key without records has nothing to read.
        if (points != null || layout == null)
            return;
        long start = System.currentTimeMillis();
        byte[] bytes = readRecords();
        BlockSizeSource format = Archive.createSizers(layout, 0, null)[0];
        BlockSizeSource reader = format.toCompiled();
        int size = format.getRecordSize();
        List<Vertex> read = new ArrayList<>();
        // Only whole records are read; trailing bytes shorter than one record are skipped.
        for (int at = 0; at + size <= length; at += size) {
            OctreePoint p = new OctreePoint();
            try {
                // A record that fails to read, or reads as false, is skipped rather than ending
                // the load.
                if (!reader.readAll(ByteBuffer.wrap(bytes, at, size), p))
                    continue;
            } catch (IOException e) {
                continue;
            }
            int source = (int) p.get(FieldSemantic.SOURCE_ID);
            // The colour takes the bits of both colour fields together.
            Color color = new Color((int) (p.get(FieldSemantic.COLOR_IRGB) | p.get(FieldSemantic.COLOR_RGB)));
            ScanSample sample = new ScanSample(p.x, p.y, p.z, source, null, 0, 0, 0, source, color, null);
            sample.setColor(color);
            read.add(sample);
        }
        points = read;
        // Time adds up over loads, since release lets the page be read again.
        duration += System.currentTimeMillis() - start;
    }

    // the page's records as they stand at the offset of its file
    byte[] readRecords() {
        // Either the whole range is read or an exception is thrown; an IOException is rethrown
        // unchecked.
        byte[] bytes = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(getFile(), "r")) {
            in.seek(offset);
            in.readFully(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes;
    }

    @Override
    public synchronized void release() {
        // Dropping the points makes the next load or iterator read them from the file again.
        points = null;
    }

    // the page's points, read first where they are not loaded (finish() gives them back)
    @Override
    public synchronized Iterator<Vertex> iterator() {
        load();
        // Iteration runs over a copy, so a later release or reload does not change it.
        return points == null ? Collections.emptyIterator() : List.copyOf(points).iterator();
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public app.image.ResourceId getResourceId() {
        // The id joins the name and the offset, so pages sharing one file still differ.
        return new app.image.ResourceId(getName() + "@" + offset);
    }

    @Override
    public Archive getArchive() {
        return archive;
    }
}
