package unnamed;

import geometry2.Matrix4Buffer;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

// a point cloud read through its octree: the root node, the box its points span and the format of its records
public class Filter2 {
    protected final Header root;
    protected final BoundingBox field = new BoundingBox();
    protected final BlockSizeSource format;

    public Filter2(Header root, BoundingBox field, BlockSizeSource format) {
        this.root = root;
        // The box is copied in, so later changes to the caller's box do not reach this cloud; null
        // keeps the new default box.
        if (field != null) {
            this.field.copyFrom(field);
        }
        this.format = format;
    }

    // record formats of the given class for the layout: the first, then as many more as asked
    @SuppressWarnings("unchecked")
    public static <T> T[] instantiate(PointLayout layout, int more, Class<T> type) {
        // Makes more + 1 formats, e.g. more = 2 gives 3.
        T[] sources = (T[]) Array.newInstance(type, more + 1);
        try {
            // The type needs a public constructor taking a PointLayout; otherwise an
            // IllegalArgumentException names the class.
            Constructor<T> constructor = type.getConstructor(PointLayout.class);
            for (int i = 0; i < sources.length; i++) {
                sources[i] = constructor.newInstance(layout);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        return sources;
    }

    public static <T> T[] createSources(PointLayout layout, int more, Class<T> type) {
        return instantiate(layout, more, type);
    }

    /**
     * getHeader, getRoot and getCache all return the same root node.
     */
    public Header getHeader() {
        return root;
    }

    public Header getRoot() {
        return root;
    }

    // the octree's nodes with their points, from the root
    public Cache getCache() {
        return root;
    }

    public BundleBase getBundle() {
        return root.getBundle();
    }

    public BoundingBox getField(boolean copy) {
        // False hands out the cloud's own box, which the caller can then change; true gives a
        // copy.
        return copy ? new BoundingBox(field) : field;
    }

    // GUESS: the cloud's bounds as a fit model (PolygonShape.check takes a list of them): its box's two corners as samples
    public Guard3 getBounds() {
        Guard3 bounds = new Guard3();
        bounds.setSamples(new double[] { field.minCorner().x, field.minCorner().y, field.minCorner().z,
                field.maxCorner().x, field.maxCorner().y, field.maxCorner().z });
        return bounds;
    }

    public BoundingBox getEntry(boolean copy) {
        return getField(copy);
    }

    public PointLayout getLayout() {
        return format != null ? format.getLayout() : null;
    }

    public Matrix4Buffer getTransform() {
        return format != null ? format.getTransform() : null;
    }

    public int getMaxDepth() {
        return depthOf(root);
    }

    /**
     * A leaf has depth 0 and each level of children adds one, e.g. root, child, leaf gives 2.
     */
    private static int depthOf(OctreeNode node) {
        int depth = 0;
        if (node.children != null) {
            for (OctreeNode child : node.children) {
                depth = Math.max(depth, depthOf(child) + 1);
            }
        }
        return depth;
    }

    // the filled cells of the leaves, one block of records each
    public long getRecordCount() {
        return root.countVoxels();
    }

    // the edge of a cell at that depth: the box's edge halved once per level
    public double measure(int level) {
        // The edge halves with each level, e.g. a box of size 64 at level 3 gives 8.
        return field.size() / (1L << level);
    }

    // nothing is held open between reads
    public void finish() {
    }
}
