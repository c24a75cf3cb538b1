package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

// one tile of an export tree: the box of its node, written as one file of the tree
public class ExportTile {

    private final Body bounds;

    public ExportTile(Body bounds) {
        this.bounds = bounds;
    }

    // makes the tiles of an export tree from the boxes of their nodes
    public static Function<Body, ExportTile> descriptor() {
        return ExportTile::new;
    }

    // writes the tile's box (its lowest and highest corner) to the file
    public void write(Path path) {
        try {
            // Creates or overwrites the file with two lines, min then max, each in its toString
            // form.
            Files.writeString(path, bounds.getMin() + System.lineSeparator() + bounds.getMax() + System.lineSeparator());
        }
        catch(IOException e) {
            // A failed write surfaces unchecked to the caller.
            throw new UncheckedIOException(e);
        }
    }
}
