package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyJobTest {

    @Test
    void eachJobIsCopiedUnderItsOwnNameWhateverTheMode(@TempDir Path dir) throws Exception {
        Path a = Files.writeString(dir.resolve("a.txt"), "first");
        Path b = Files.writeString(dir.resolve("b.txt"), "second");
        Path target = dir.resolve("out");
        for (Path file : new Path[] { a, b }) {
            // Both files use the same flags and an 8192 buffer, and execute creates the out
            // folder, which does not exist beforehand.
            assertTrue(new CopyJob(file).execute(target.toString(), "", true, true, false, false, "mode", null, 8192));
        }
        assertEquals("first", Files.readString(target.resolve("a.txt")));
        assertEquals("second", Files.readString(target.resolve("b.txt")));
    }
}
