package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

/**
 * A point cloud kept as an octree in a zip archive: the root node, the bounds of its points, the pages
 * written so far and the document it belongs to.
 */
public class Archive implements Component2 {
    protected int batchSize;
    protected InputFormat inputFormat;
    // the record format the archive's pages are written in (an importer takes it from its job's tree)
    protected BlockSizeSource treeConfig;
    protected Anchor root;
    protected AppContext6 owner;
    // the layout the archive's pages are kept in, where a data set's reader read it from the header
    protected ItemSet pointLayout;

    private final PageKey rootKey;
    private final List<PageKey> pages = new ArrayList<>();
    private final BoundingBox bounds = new BoundingBox();
    private LayerModel layerModel;

    public Archive(PageKey rootKey) {
        this.rootKey = rootKey;
        // The root is the root page key itself until something replaces it.
        this.root = rootKey;
    }

    // the record formats of a point layout: one octree format whose codecs are the layout's fields in order (GUESS:
    // one format whatever the version; the record class is the reader's, not kept)
    public static BlockSizeSource[] createSizers(ItemSet layout, int version, Class<?> recordType) {
        PointLayout pointLayout = new PointLayout(version);
        // Each field's encoding is mapped to a DataType by its enum name; a name DataType lacks
        // makes valueOf throw IllegalArgumentException.
        for (LayoutField field : layout.getItems())
            pointLayout.add(new Codec(field.getSemantic(), field.getWeight(), DataType.valueOf(field.getEncoding().name()),
                    IntRange.DEFAULT, field.getName()));
        return new BlockSizeSource[] { new OctreeFormat(pointLayout) };
    }

    // a zip file: it starts with the local file header signature
    public static boolean isArchive(Path path) {
        if (path == null || !Files.isRegularFile(path)) {
            return false;
        }
        try (InputStream in = Files.newInputStream(path)) {
            byte[] head = in.readNBytes(4);
            // Only the first four bytes are checked: 'P', 'K', 3, 4. A shorter or unreadable file
            // counts as no archive.
            return head.length == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    // the root page, handed out first, takes the bounds (an importer names its file)
    protected void initBounds(BoundingBox bbox) {
        writeChunk(bbox);
    }

    // a new page for the points inside the box; the archive's bounds grow to hold it
    public PageKey writeChunk(BoundingBox bbox) {
        // Only a call with no pages yet gets rootKey, so initBounds must come first for the root
        // page to take the bounds. Once finish() has cleared the pages, the next call gets rootKey
        // again.
        PageKey page = pages.isEmpty() ? rootKey : PageKey.rootKey();
        pages.add(page);
        // An invalid box still gets a page but leaves the bounds as they were.
        if (BoundingBox.isValid(bbox)) {
            bounds.union(bbox);
        }
        return page;
    }

    public Anchor getRoot() {
        return root;
    }

    public Anchor getGrid() {
        return root;
    }

    public Anchor getAnchor() {
        return root;
    }

    public AppContext6 getOwner() {
        return owner;
    }

    public AppContext6 getProject() {
        return owner;
    }

    // a copy where asked for, else the archive's own box
    public BoundingBox getBounds(boolean copy) {
        // The uncopied box is live: later writeChunk calls grow it, and changes a caller makes to
        // it change the archive's bounds.
        return copy ? new BoundingBox(bounds) : bounds;
    }

    public BoundingBox getBoundingBox(boolean copy) {
        return getBounds(copy);
    }

    public ItemSet getPointLayout() {
        return pointLayout != null ? pointLayout : PointLayouts.layout;
    }

    /**
     * This is synchronized so that concurrent first calls build one model, placed with the
     * identity transform.
     */
    public synchronized LayerModel getLayerModel() {
        if (layerModel == null) {
            Matrix4d identity = new Matrix4d();
            identity.setIdentity();
            layerModel = new LayerModel(this, identity, true, null);
        }
        return layerModel;
    }

    public int getMaxDepth() {
        return root == null ? 0 : (int) root.height();
    }

    public int getLevelCount() {
        // Depth 0 counts as a level, so a maximum depth of 3 gives 4 levels.
        return getMaxDepth() + 1;
    }

    // the edge of a node at the depth: the longest side of the bounds halved once for each level
    public double heightAt(int depth) {
        if (!BoundingBox.isValid(bounds)) {
            return 0.0;
        }
        double side = Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
        // Negative depths count as 0. For example, bounds of 100 x 40 x 10 at depth 2 give 100 / 4
        // = 25.
        return side / (1L << Math.max(0, depth));
    }

    public AnchorStore anchorStore() {
        // A new store is made on each call; it keeps no state and walks whatever root holds at
        // that moment.
        return new AnchorStore();
    }

    public long anchorCount() {
        return anchorStore().nodeCount();
    }

    public long getEntryCount() {
        return getStatistics().getPointCount();
    }

    public Statistics getStatistics() {
        return new Statistics();
    }

    public void collect(Predicate<CacheNode> predicate, Set<CacheNode> results) {
        // The visitor answers true for every node, whatever the predicate says.
        anchorStore().visit(node -> {
            if (predicate.test(node)) {
                results.add(node);
            }
            return true;
        });
    }

    // gives back the memory of the loaded points
    public void flush() {
        if (root != null) {
            root.release(true);
        }
    }

    public void finish() {
        // Pages are forgotten only after the points are released, so the next writeChunk hands out
        // rootKey again.
        flush();
        pages.clear();
    }

    // the nodes of the octree
    public class AnchorStore {
        public void visit(Predicate<CacheNode> visitor) {
            if (root != null) {
                root.visit(visitor);
            }
        }

        public long nodeCount() {
            // A one-element array is used because the lambda cannot assign a local variable.
            long[] count = { 0 };
            visit(node -> {
                count[0]++;
                return true;
            });
            return count[0];
        }

        public long size() {
            return nodeCount();
        }
    }

    public class Statistics {
        public long getPointCount() {
            long[] count = { 0 };
            anchorStore().visit(node -> {
                // Every visited node is taken to be an Anchor; any other CacheNode throws
                // ClassCastException here.
                count[0] += ((Anchor) node).size();
                return true;
            });
            return count[0];
        }
    }
}
