package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

// iterators over the point records of a buffer, each record read with the format's attribute readers
final class OctreeIterators {

    private OctreeIterators() {
    }

    // every nth record from the buffer's position to its limit; the buffer's position moves on as they are read
    static Iterator<Point2> create(int nthPoint, ByteBuffer buffer, BlockSizeSource format) {
        BlockSizeSource reader = format.toCompiled();
        int recordSize = format.getRecordSize();
        // An nthPoint of zero or below reads every record instead of stalling on one.
        int step = Math.max(1, nthPoint);
        return new Iterator<Point2>() {
            @Override
            public boolean hasNext() {
                // A partial record at the end is never returned, and a record size of zero or less
                // makes the iterator empty.
                return recordSize > 0 && buffer.position() + recordSize <= buffer.limit();
            }

            @Override
            public Point2 next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                int start = buffer.position();
                Point2 point = new Point2();
                try {
                    reader.readAll(buffer, point);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // The next position is counted from the record's start, not from where readAll
                // stopped, and is capped at the limit: start 90, step 3, size 10 and limit 100
                // give 100.
                buffer.position(Math.min(buffer.limit(), start + step * recordSize));
                return point;
            }
        };
    }
}
