package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageWriter {
    /**
     * Descriptive label for what is in this page; for information only
     */
    String label;
    /**
     * Where the data will be written from, when it is in the buffer
     */
    int offset;
    /**
     * From which the data is written
     */
    ByteBuffer buffer;
    /**
     * These define data annotations:
     * key
     * Key for this span of data; null if data is unkeyed
     */
    final List<PageKey> keys;
    /**
     * size
     * How many bytes are attached to the key (or how many bytes should simply
     * be written, if unkeyed)
     */
    final List<Integer> sizes;

    private long unkeyedBytes;

    /**
     * Total bytes of all entries, keyed or not
     */
    private long keyedBytes;

    /**
     * Cleanliness and flush status of the page
     */
    boolean dirty, flushed;
    double ratio;
    int spare;

    /**
     * @param label  The label for what is in this page--may be left blank
     * @param buffer ByteBuffer to pull data to be written from
     * @param sizes  initial capacity of the key and size lists
     */
    PageWriter(String label, ByteBuffer buffer, int sizes) {
        this.label = label;
        offset = 0;
        this.buffer = buffer;
        this.sizes = new ArrayList<Integer>(sizes);
        this.keys = new ArrayList<PageKey>(sizes);
        keyedBytes = 0;
        unkeyedBytes = 0;
        dirty = false;
        flushed = false;
    }

    /**
     * Prepare for reuse
     */
    public void reset() {
        label = "";
        offset = 0;
        buffer.clear();
        sizes.clear();
        keys.clear();
        keyedBytes = 0;
        unkeyedBytes = 0;
        dirty = false;
        flushed = false;
    }

    /**
     * Adds a span of bytes.
     * @param size how many bytes to advance the buffer position
     */
    public void addUnkeyed(final int size) {
        addEntry(null, size);
        unkeyedBytes += size;
    }

    /**
     * Adds an entry with the supplied {@link PageKey} and byte count.
     */
    public void addEntry(PageKey key, final int size) {
        keys.add(key);
        sizes.add(size);
        keyedBytes += size;
        if (key != null) key.countPoint();
    }

    /**
     * Divides data in the buffer and stores it across keyed CachedChunks, that can be written to disk.
     * Entries with a null PageKey or a byte count of zero are skipped over in the buffer and not appended.
     * Behavior is not guaranteed, naturally, if a byte count is provided that is too large or too small
     * for the amount of data.
     *
     * @param chunks the CachedChunks per PageKey to append the data to; missing ones are created
     * @param bytes scratch array used to copy each span of data
     * @return the total number of bytes that were appended
     * @throws IOException if a byte count is negative
     */
    public int distribute(Map<PageKey, CachedChunk> chunks, byte[] bytes) throws IOException {
        int limit = bytes.length;
        int length = 0,
                start = 0;
        for (int idx = 0; idx < sizes.size(); idx++) {
            buffer.position(start);
            final int size = sizes.get(idx);
            final PageKey key = keys.get(idx);
            if (size != 0 && key != null) {
                if (size < 0) throw new IOException(ioErrorMessage);
                CachedChunk chunk = chunks.computeIfAbsent(key, CachedChunk::new);
                buffer.get(bytes, 0, size);
                chunk.write(bytes, 0, size);
                start += size;
                length += size;

            } else {
                // Unkeyed or empty span: skip its bytes
                start += size;
            }
        }
        return length;
    }

    public static void writeFile(PageKey key, ByteBuffer buffer, CachedChunk chunk) throws IOException {
        File f = key.getFile();
        try (FileOutputStream fos = openAppend(f); FileChannel writer = fos.getChannel()) {
            if (buffer != null) writer.write(buffer);
            if (chunk != null) chunk.writeTo(fos);
        }
    }

    public static void writeFile(PageKey key, CachedChunk chunk) throws IOException {
        File f = key.getFile();
        try (FileOutputStream fos = openAppend(f); FileChannel writer = fos.getChannel()) {
            chunk.writeTo(fos);
        }
    }


    public long getKeyedBytes() {
        return keyedBytes;
    }

    public long getUnkeyedBytes() {
        return unkeyedBytes;
    }

    private static final String ioErrorMessage = "";

    public static FileOutputStream openAppend(File df) throws IOException {
        df.getParentFile().mkdirs();
        if(df.createNewFile())
            return new FileOutputStream(df, true);
        else return new FileOutputStream(df, true);
    }


}
