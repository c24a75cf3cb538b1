package unnamed;

// where a chunk of a point file ends: the reader takes its count bytes in one run from its start (ChunkReader), so the
// block size (the read buffer's) does not move the end
public class OffsetCalculator {

    public static long calculateEnd(long offset, int count, long blockSize) {
        // blockSize is not read: offset 100 and count 40 end at 140.
        return offset + count;
    }
}
