// Plain stand-in for the archive-backed spatial index (the storage engine is not rebuilt): it holds the level's loader and archive; its queries find no stored points.
package unnamed;

import geometry.Point32;
import geometry.Vector3;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public class PathIndex extends SpatialIndexBase {
    private final AppContext6 owner;
    private final String description;
    private final Loader2<Archive> loader;

    /**
     * With load false nothing is read here; rebuild loads the archive later through the same
     * loader.
     */
    public PathIndex(AppContext6 owner, Path filePath, String name, String description, boolean load) {
        this.owner = owner;
        this.name = name;
        this.description = description;
        this.loader = new Loader2<>(Archive.class, filePath);
        if (load) {
            loader.load();
        }
    }

    public Loader2<Archive> getLoader() {
        return loader;
    }

    public Archive getArchive() {
        return loader.getArchive();
    }

    @Override
    public AppContext6 getStore() {
        return owner;
    }

    @Override
    @Deprecated
    public Archive getModelCompat() {
        // The same archive as getArchive, from the same loader.
        return getArchive();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isReady() {
        // Ready exactly when the loader holds an archive.
        return loader.getArchive() != null;
    }

    @Override
    public void rebuild() {
        // Loads again from the file path given at construction.
        loader.load();
    }

    /**
     * Adds nothing: every list passed in is left as it was.
     */
    @Override
    public void populate(List<PatchEntry> elements, List<PatchEntry> items, List<Vertex> vertices, boolean clip,
            int maxFaces, Function<? super Vertex, Vertex> visitor, int nval) {
    }

    // the stored points inside the layers, made by the factory, into vertices: the stand-in stores none
    public void query(List<? extends PatchEntry> layers, List<PatchEntry> items, List<Vertex> vertices, int maxCount,
            boolean clip, int level, Predicate<Vertex> filter, int offset, Function<? super Vertex, ? extends Vertex> factory,
            FileEntry source, int first, int mode) {
    }

    @Override
    public Vertex createResult(Point32 pos, Vector3 eyePos, double first, double second, float rotZ, boolean negW,
            int subOffs, int mode, FileEntry src, boolean nearby, List<PatchEntry> items, SetOperation aTypes,
            List<PatchEntry> bItems, Predicate<Vertex> vertices) {
        // Only the position is used and every other argument is ignored: a position of (1, 2, 3)
        // gives a vertex at (1, 2, 3).
        Vertex result = new Vertex();
        result.set(pos.x, pos.y, pos.z);
        return result;
    }
}
