package unnamed;

import java.nio.file.Path;

// where a file is written, the folder it is written from, and whether that folder is temporary
public record ResolvedPath(Path target, Path source, boolean overwrite) {
}
