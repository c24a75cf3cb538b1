/*
 * Describes the fixed 20-byte record of the legacy octree file, with a shared layout from
 * PointFormats and no transform, normals or flags. Writing and iteration go through ByteChunk, and
 * canRead pulls exactly one record from a stream and checks that ByteChunk accepts it.
 */
package unnamed;

import geometry2.Matrix4Buffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * Record format of the legacy octree layout with fixed-size records.
 */
public class LegacyOctreeFormat implements BlockSizeSource {

    /**
     * Equals the byte widths of the legacy layout: 12 for coordinates, 4 for colour and 4 for
     * source id.
     */
    public static final int RECORD_SIZE = 20;
    private static final String tag = decode("");

    /**
     * Each character is XORed with a mask picked by its position modulo 7, combined with the
     * constant 88; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (88 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public PointLayout getLayout() {
        return PointFormats.layout;
    }

    @Override
    public Matrix4Buffer getTransform() {
        return null;
    }

    /**
     * There is no transform to carry, so the same instance is handed back and getTransform stays
     * null.
     */
    @Override
    public BlockSizeSource withTransform(Matrix4Buffer transform) {
        // NOOP
        return this;
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public boolean hasFlags() {
        return false;
    }

    @Override
    public int getRecordSize() {
        return RECORD_SIZE;
    }

    @Override
    public NameTable getType() {
        return NameTable.OCTREE_LEGACY;
    }

    @Override
    public void write(DataOutputStream out, Point2 point) throws IOException {
        ByteChunk.write(out, point);
    }

    @Override
    public boolean isLegacy(){
        return false;
    }

    @Override
    public Iterator<Point2> pointIterator(int nthPoint, ByteBuffer buffer) {
        return ByteChunk.iterator(nthPoint, buffer, tag);
    }

    @Override
    public Spliterator<Point2> spliterator(ByteBuffer buffer) {
        // Unlike OctreeFormat, no OctreeSpliterator is used; the iterator is wrapped with unknown
        // size, and only IMMUTABLE is reported.
        return Spliterators.spliteratorUnknownSize(pointIterator(1, buffer), Spliterator.IMMUTABLE);
    }
    @Override
    public boolean canRead(DataInputStream in, Point2 into) throws IOException {
        try {
            byte[] buf = new byte[20];
            // readFully blocks until 20 bytes arrive and throws EOFException if the stream ends
            // first; the catch passes any IOException on unchanged.
            in.readFully(buf);
            return ByteChunk.read(buf, 0, into) != null;
        } catch (IOException err) {throw wrapIo(err);}
    }
    private static IOException wrapIo(IOException err) {
        return err;
    }
}
