package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileHelper {
    /**
     * True when the folder exists afterwards, also when it already did; a null path gives false,
     * and a failure is logged and gives false.
     */
    public static boolean ensureDirectory(Path dir) {
        if (dir == null)
            return false;
        try {
            Files.createDirectories(dir);
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
            return false;
        }
    }

    /**
     * True only when this call removed something; a missing file gives false, as does a failure,
     * which is logged.
     */
    public static boolean delete(Path path) {
        try {
            return Files.deleteIfExists(path);
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
            return false;
        }
    }
}
