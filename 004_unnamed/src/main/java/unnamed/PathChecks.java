package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Null and a path whose text is empty count alike as empty.
 */
public final class PathChecks {
    private PathChecks() {
    }

    public static boolean isEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    public static boolean isUnset(Path path) {
        // The same test as isEmpty.
        return isEmpty(path);
    }

    // A path with no root names no volume.
    public static boolean isExcluded(Path path) {
        return isEmpty(path) || path.getRoot() == null;
    }

    public static boolean isValid(Path path) {
        // Touches the file system, so the answer can change between calls.
        return !isEmpty(path) && Files.exists(path);
    }
}
