/*
 * A buffered stream to a file that records the time of its creation and of its last write or
 * flush. Streams sort by how many bytes sit unflushed in their buffers.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class TimestampedOutputStream extends BufferedOutputStream implements AutoCloseable, Comparable<TimestampedOutputStream> {
    long lastWrite;

    private final File file;

    public TimestampedOutputStream (File file, int bufferSize) throws IOException {
        super(Chunk.openStream(file), bufferSize);
        this.file = file;
        touch();
    }

    @Override
    public synchronized void write (int b) throws IOException {
        super.write(b);
        touch();
    }

    @Override
    public synchronized void write (byte b[], int off, int len) throws IOException {
        super.write(b, off, len);
        touch();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.flush();
        touch();
    }

    private long touch () {
        lastWrite = System.currentTimeMillis();
        return lastWrite;
    }

    @Override
    public int compareTo (TimestampedOutputStream other) {
        // Compares the buffered byte counts in reverse, so fuller buffers sort first: counts 50
        // and 10 put the 50 stream ahead.
        return Integer.compare(other.count, count);
    }

    /**
     * Drains every remaining byte of the source buffer, moving its position to its limit, and
     * returns how many were written; the time is stamped before the write.
     */
    public int writeBuffer (ByteBuffer source) throws IOException {
            touch();
            int remaining = source.remaining();

            byte[] array = new byte[remaining];
            source.get(array, 0, remaining);
            super.write(array, 0, array.length);

            return array.length;
    }

    public File getFile() {
        return file;
    }

    /**
     * This is BufferedOutputStream's count, the bytes waiting in the buffer, which drops to zero
     * on each flush and is not a running total.
     */
    public long getBytesWritten() {
        return count;
    }
}
