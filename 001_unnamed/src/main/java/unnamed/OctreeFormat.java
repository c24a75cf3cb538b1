/*
 * Describes an octree record by a PointLayout of codecs plus an optional transform matrix. Whether
 * normals or flags exist is found by scanning the codec list, and the record size comes from the
 * layout. The same object drives point iteration and splitting over a buffer, and toCompiled hands
 * it to CompiledOctreeFormat so the readers are built up front.
 */
package unnamed;

import geometry2.Matrix4Buffer;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;

/**
 * Record format of an octree whose layout is described by attribute codecs.
 */
public class OctreeFormat implements BlockSizeSource {

    /**
     * Logged by getRecordSize when the layout reports no positive size.
     */
    private static final String errorMessage = decode("");
    private final PointLayout layout;
    private final Matrix4Buffer transform;

    /**
     * Without a transform the matrix stays null.
     */
    public OctreeFormat(PointLayout layout) {
        this(null, layout);
    }

    public OctreeFormat(Matrix4Buffer transform, PointLayout layout) {
        this.transform = transform;
        this.layout = layout;
    }

    /**
     * Each character is XORed with a mask picked by its position modulo 7, combined with the
     * constant 1; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (1 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public PointLayout getLayout() {
        return this.layout;
    }

    @Override
    public Matrix4Buffer getTransform() {
        return transform;
    }

    @Override
    public BlockSizeSource withTransform(Matrix4Buffer transform) {
        // Returns a new format that shares the layout, while this instance keeps its old
        // transform.
        return new OctreeFormat(transform, layout);
    }

    @Override
    public boolean hasNormals() {
        // A null layout or codec list counts as no normals; otherwise one NORMAL codec is enough,
        // so duplicates do not matter.
        return this.layout != null && this.layout.getLayout() != null && this.layout.getLayout().stream().anyMatch(codec -> codec.attribute() == FieldSemantic.NORMAL);
    }

    @Override
    public boolean hasFlags() {
        return this.layout != null && this.layout.getLayout() != null && this.layout.getLayout().stream().anyMatch(codec -> codec.attribute() == FieldSemantic.FLAG);
    }

    @Override
    public int getRecordSize() {
        // A zero or negative size is only logged; the value is still returned unchanged to the
        // caller.
        int recordSize = this.layout.getRecordSize();
        if (recordSize <= 0)
            Log.LOGGER.error(errorMessage);
        return recordSize;
    }

    @Override
    public NameTable getType() {
        return NameTable.OCTREE_V1;
    }

    @Override
    public Iterator<Point2> pointIterator(int nthPoint, ByteBuffer buffer) {
        return OctreeIterators.create(nthPoint, buffer, this);
    }
    @Override
    public Spliterator<Point2> spliterator(ByteBuffer buffer) {
        // The spliterator and its iterator share the same buffer, and its splits cut that buffer
        // by this format's record size.
        return new OctreeSpliterator(this, pointIterator(1, buffer), buffer);
    }
    @Override
    public BlockSizeSource toCompiled() {
        // The compiled copy builds its readers with this format's own transform.
        return new CompiledOctreeFormat(this, getTransform());
    }

    @Override
    public boolean isLegacy() {
        return false;
    }
}
