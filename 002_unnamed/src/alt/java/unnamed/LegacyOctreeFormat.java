/*
 * Describes a point format with fixed 20-byte records that carry neither normals nor colors.
 * Reading, writing and iterating records are all passed to RecordCodec; iteration also receives
 * the format name that the static initializer builds at class load. The format always reports the
 * OCTREE_LEGACY type and the shared PointLayouts.layout, and it never carries a CRS, because
 * withCrs returns the same instance unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public class LegacyOctreeFormat implements ChunkSizer {

    /**
     * Every record takes exactly this many bytes; isValidRecord reads this amount and
     * getRecordSize reports it.
     */
    public static final int RECORD_SIZE = 20;

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public boolean hasColors() {
        return false;
    }

    @Override
    public boolean isValidRecord(DataInputStream in, Pixel pixel) throws IOException {
        // One whole record is consumed even when it turns out invalid, so the stream stays
        // aligned; readFully throws EOFException if fewer than 20 bytes remain. The record is
        // valid when RecordCodec.read returns a non-null Pixel.
        byte[] recordBuffer = new byte[RECORD_SIZE];
        in.readFully(recordBuffer);

        Pixel point = RecordCodec.read(recordBuffer, 0, pixel);
        return point != null;
    }

    @Override
    public int getRecordSize() {
        return RECORD_SIZE;
    }

    @Override
    public void writeRecord(DataOutputStream out, Vertex vertex)
            throws IOException {
        RecordCodec.write(out, vertex);
    }

    @Override
    public Iterator<Vertex> iterateRecords(int maxRecords,
                                                   ByteBuffer buffer) {
        return RecordCodec.iterate(maxRecords, buffer, formatName);
    }

    @Override
    public Spliterator<Vertex> recordSpliterator(
            ByteBuffer buffer) {
        // Wraps an iterator created with maxRecords set to 1, reports no size estimate and is
        // marked IMMUTABLE.
        return Spliterators.spliteratorUnknownSize(iterateRecords(1, buffer),
                Spliterator.IMMUTABLE);
    }

    @Override
    public FormatType getFormatType() {
        return FormatType.OCTREE_LEGACY;
    }

    @Override
    public ItemSet getLayout() {
        return PointLayouts.layout;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Anchor getCrs() {
        return null;
    }

    /**
     * Assigned exactly once, in the static block below, before any iterator can be created.
     */
    private static final String formatName;

    @Override
    public ChunkSizer withCrs(Anchor crs) {
        return this;
    }

    static {
        // The format name is stored XOR-scrambled.
        char[] chars =
                "".toCharArray();
        int i = 0;
        do {
            int key;
            // The key cycles through seven values by character index mod 7, and each character is
            // XORed with 1 ^ key.
            switch (i % 7) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 39;
                    break;
                case 4:
                    key = 12;
                    break;
                case 5:
                    key = 64;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (1 ^ key));
            i++;
        } while (i < chars.length);
        formatName = new String(chars).intern();
    }
}
