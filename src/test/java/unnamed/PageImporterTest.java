package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageImporterTest {

    @Test
    void storedCuboidIsMadeByItsTypeId(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("pages.bin");
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            // the entry count, then the book key, the type id, the name; the label and float
            // follow.
            out.writeInt(1);
            out.writeUTF("book");
            out.writeInt(3431);
            out.writeUTF("box");
            out.writeUTF("label");
            out.writeFloat(1f);
        }
        List<PageEntry> entries = PageImporter.collect(file, false, dir);
        assertEquals(1, entries.size());
        // the type id alone decides the cuboid class.
        assertInstanceOf(CuboidShape.class, entries.get(0).page);
        assertEquals("box", entries.get(0).page.getName());
        assertEquals("book", entries.get(0).bookKey);
    }
}
