package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PageWriterTest
{
    @Test
    void keyedSpansGoToTheirPagesAndUnkeyedOnesAreSkipped() throws IOException
    {
        Path dir = Files.createTempDirectory("pages");
        PageKey a = PageKey.rootKey();
        PageKey b = PageKey.rootKey();
        // only a has a path, so only a's bytes can go to a file.
        a.setPath(dir.resolve("pages/a.bin"));
        PageWriter page = new PageWriter("test", ByteBuffer.wrap(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}), 4);
        // spans take the buffer in order: a gets 0 to 2, bytes 3 and 4 are skipped, b gets 5 to 8,
        // a gets 9.
        page.addEntry(a, 3);
        page.addUnkeyed(2);
        page.addEntry(b, 4);
        page.addEntry(a, 1);

        Map<PageKey, CachedChunk> chunks = new HashMap<>();
        // 3 + 4 + 1 bytes go to pages; the two skipped ones are not counted.
        assertEquals(8, page.distribute(chunks, new byte[16]));
        assertArrayEquals(new byte[] {0, 1, 2, 9}, chunks.get(a).toByteArray());
        assertArrayEquals(new byte[] {5, 6, 7, 8}, chunks.get(b).toByteArray());

        PageWriter.writeFile(a, chunks.get(a));
        // the second write appends 42 after a's four bytes.
        PageWriter.writeFile(a, ByteBuffer.wrap(new byte[] {42}), null);
        assertArrayEquals(new byte[] {0, 1, 2, 9, 42}, Files.readAllBytes(dir.resolve("pages/a.bin")));

        // reset clears the spans added so far.
        page.reset();
        page.addEntry(a, -1);
        // a negative length makes distribute throw IOException.
        assertThrows(IOException.class, () -> page.distribute(chunks, new byte[16]));
    }
}
