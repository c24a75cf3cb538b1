/*
 * Splits a buffer of fixed-size octree records for streams. tryAdvance pulls points from an
 * iterator over the buffer, and trySplit hands the back half of the remaining bytes to a new
 * spliterator made by the same format. Sizes are counted in whole records, from the remaining
 * bytes divided by the format's record size.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

class OctreeSpliterator implements Spliterator<Point2> {
    final OctreeFormat format;
    private final Iterator iterator;
    private final ByteBuffer buffer;

    OctreeSpliterator(OctreeFormat format, Iterator iterator, ByteBuffer buffer) {
        this.format = format;
        this.iterator = iterator;
        this.buffer = buffer;
    }

    @Override
    public boolean tryAdvance(Consumer<? super Point2> consumer) {

        try {
            // An IllegalStateException from the iterator is rethrown unchanged by
            // wrapIllegalState.
            if(!iterator.hasNext())return false;
        }
        catch (IllegalStateException err) {
            throw wrapIllegalState(err);
        }
        ((Consumer) consumer).accept(iterator.next());
        return true;
    }

    @Override
    public Spliterator<Point2> trySplit() {
        try {
            // Splitting is only allowed before any point has been read, while the position is
            // still 0.
            if (buffer.position() != 0) {
                throw new IllegalStateException();
            }
        }
        catch (IllegalStateException err) {
            throw wrapIllegalState(err);
        }
        // Warning: may be imprecise
        int estimatedPointCount = (int)this.estimateSize();
        try{
        if (buffer.remaining() < 4096) {
            // Too small to split sensibly
            return null;
        }
        }
        catch (IllegalStateException err) {
            throw wrapIllegalState(err);
        }

        // With 20-byte records and 10000 remaining bytes: the estimate is 500, splitIndex is 250
        // and trailingByteCount is 5000, so the new slice covers bytes 5000 to 9999 and this
        // buffer keeps bytes 0 to 4999.
        int splitIndex = estimatedPointCount / 2;
        int trailingByteCount = splitIndex * format.getRecordSize();

        ByteBuffer buffer = this.buffer.slice(trailingByteCount, this.buffer.remaining() - trailingByteCount);
        try {
            // With the position at 0, the new limit leaves exactly splitIndex whole records, so
            // the remainder check passes.
            this.buffer.limit(trailingByteCount);
            if (this.buffer.remaining() % format.getRecordSize() != 0) throw new IllegalStateException();
        }
        catch (IllegalStateException err) {
            throw wrapIllegalState(err);
        }
        return format.spliterator(buffer);
    }

    @Override
    public long estimateSize() {
        // Integer division drops any trailing partial record, and the record size must not be
        // zero.
        return buffer.remaining() / format.getRecordSize();
    }

    @Override
    public int characteristics() {
        return Spliterator.ORDERED | Spliterator.SIZED | Spliterator.IMMUTABLE | Spliterator.SUBSIZED;
    }
    private static IllegalStateException wrapIllegalState(IllegalStateException err) {
        return err;
    }
}
