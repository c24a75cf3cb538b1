package unnamed;

import annotations2.ParamMemberTarget;

import java.nio.file.Path;
import java.nio.file.WatchKey;
import java.util.Objects;

/**
 * Pairs a watch key with the directory it watches.
 * 
 * @param watchKey The key generated when registering a directory for monitoring
 * @param directory The directory path being monitored
 */
public record WatchEntry(
    @ParamMemberTarget
    WatchKey watchKey,
    @ParamMemberTarget
    Path directory
) {
    /**
     * Creates a new WatchEntry with the specified watchKey and directory.
     * 
     * @throws NullPointerException if any parameter is null
     */
    public WatchEntry {
        Objects.requireNonNull(watchKey);
        Objects.requireNonNull(directory);
    }
}
