package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegularFileCollectorTest
{
    @TempDir
    Path dir;

    @Test
    void aWalkCollectsTheRegularFilesOfEveryLevel() throws Exception
    {
        // The empty directory must not appear; only regular files are collected, from the top and
        // from subfolders.
        Files.createDirectories(dir.resolve("scans/empty"));
        Files.writeString(dir.resolve("a.txt"), "a");
        Files.writeString(dir.resolve("scans/b.ply"), "b");

        List<File> files = new ArrayList<>();
        Files.walkFileTree(dir, new RegularFileCollector(files));
        // Compared as sets, since walkFileTree visits entries in no fixed order.
        assertEquals(Set.of(dir.resolve("a.txt").toFile(), dir.resolve("scans/b.ply").toFile()), Set.copyOf(files));

        List<File> checked = new ArrayList<>();
        Files.walkFileTree(dir, new CheckedRegularFileCollector(checked));
        assertEquals(Set.copyOf(files), Set.copyOf(checked));
    }
}
