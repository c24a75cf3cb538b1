package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

// what the program left a day ago or earlier in its own temporary folder (PathUtils.createTemp makes its folders there)
// is removed; other programs' temporary files are not touched
public class Cleanup2
{
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long MAX_AGE = 24L * 60 * 60 * 1000;
    static final Path FOLDER = Paths.get(System.getProperty("java.io.tmpdir"), "app");

    public static void run()
    {
        // Only direct entries are judged by age. A stale folder is deleted with everything it
        // holds.
        File[] stale = FOLDER.toFile().listFiles(f -> System.currentTimeMillis() - f.lastModified() > MAX_AGE);
        // listFiles gives null when the folder is missing or unreadable.
        if (stale == null)
            return;
        for (File f : stale)
        {
            if (!FileUtils.deleteQuietly(f))
                Log.logger.debug("Could not delete " + f);
        }
    }
}
