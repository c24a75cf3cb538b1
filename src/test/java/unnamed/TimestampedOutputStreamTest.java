package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimestampedOutputStreamTest
{
    @TempDir
    Path dir;

    @Test
    void buffersWritesAndAppendsThemToTheChunkFile() throws Exception
    {
        File file = dir.resolve("chunk.bin").toFile();
        try (TimestampedOutputStream out = new TimestampedOutputStream(file, 64)) {
            assertEquals(3, out.writeBuffer(ByteBuffer.wrap(new byte[] {1, 2, 3})));
            // getBytesWritten counts the three bytes as soon as writeBuffer returns.
            assertEquals(3, out.getBytesWritten());
        }
        // A second stream on the same file appends, so its byte lands after the first three.
        try (TimestampedOutputStream out = new TimestampedOutputStream(file, 64)) {
            out.write(4);
        }
        // Nothing flushes explicitly, so the bytes reach the file by close.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(file.toPath()));
    }

    @Test
    void theFullestBufferSortsFirst() throws Exception
    {
        try (TimestampedOutputStream small = new TimestampedOutputStream(dir.resolve("a").toFile(), 64);
             TimestampedOutputStream full = new TimestampedOutputStream(dir.resolve("b").toFile(), 64)) {
            small.write(1);
            full.write(new byte[] {1, 2, 3, 4, 5}, 0, 5);
            List<TimestampedOutputStream> streams = new ArrayList<>(List.of(small, full));
            // Streams sort by buffered bytes, most first: full holds 5 and small holds 1.
            Collections.sort(streams);
            assertSame(full, streams.get(0));
        }
    }
}
