package unnamed;

import app.image.BaseImage2;
import app.image.Context;

import java.nio.file.Path;

class PathEntry {
    final Path path;
    final BaseImage2 parsed;

    /**
     * The BaseImage2 is computed once, here, from the path's file; both fields are final
     * afterwards.
     */
    public PathEntry(Path path) {
        this.path = path;
        this.parsed = Context.FileKeys.forFile(this.path.toFile());
    }

    public Path getPath() {
        return path;
    }

    public BaseImage2 getParsed() {
        return parsed;
    }
}
