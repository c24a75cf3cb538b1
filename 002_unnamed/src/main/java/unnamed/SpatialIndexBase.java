/*
 * Abstract base for a spatial index that keeps a map from names to id entries, declares the store,
 * rebuild, populate and result-creation hooks that subclasses must supply, and can write that map
 * to disk as sorted text. save hands the map to the static saveIndex, and lookupId and findEntry
 * read the same map. A static flag, set on when the class loads, controls error suppression for
 * every index.
 */
package unnamed;

import annotations.Nullable;

import geometry.Point32;
import geometry.Vector3;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.poi.ss.formula.eval.NotImplementedException;

public abstract class SpatialIndexBase implements ItemLink {

    /**
     * Split on newlines once at class load; the name, default keys, separator, file name and
     * labels below are all picked from this table by index.
     */
    private final static String[] strings = (unnamed.convertedStrings.GroupStarter.message()).split("\n");

    protected String name = strings[1];
    public String getName() { return this.name; }

    /**
     * Shared by findEntry, lookupId and save; nothing in this class adds entries, so subclasses
     * fill it.
     */
    protected Map<String, IdEntry> namedValues = new HashMap<>();

    /**
     * look up a named entry
     * @param str
     * @return the entry, or null if there is none
     */
    protected IdEntry findEntry(String str) { return namedValues.get(str); }
    public abstract AppContext6 getStore();
    @Deprecated public abstract Archive getModelCompat();

    public abstract String getDescription();

    public abstract boolean isReady();

    
    public static final int MODE_READ = 1;
    public static final int MODE_WRITE = 2;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_MAX = 3;
    protected static final String[] defaultKeys = new String[] {strings[8], strings[3],
            strings[5], strings[4], strings[11], strings[0], strings[7]};

    @Deprecated public AppContext6 getStoreCompat() { return getStore(); }

    public abstract void rebuild();

    public abstract void populate(List<PatchEntry> elements, List<PatchEntry> items, List<Vertex> vertices,
                                  boolean clip, int maxFaces, Function<? super Vertex, Vertex> visitor, int nval);

    public abstract Vertex createResult(Point32 pos, Vector3 eyePos, double first, double second, float rotZ, boolean negW,
        int subOffs, int mode, FileEntry src, boolean nearby, List<PatchEntry> items, SetOperation aTypes, List<PatchEntry> bItems, Predicate<Vertex> vertices);

    /**
     * write the named ids of this index, sorted by name, into the index file below the given directory
     * @param base
     * @return false if the directory or the file could not be created
     * @throws IOException
     */
    public boolean save(Path base) throws IOException {
        return saveIndex(base, namedValues);
    }

    public static boolean saveIndex(Path boot, Map<String, IdEntry> namedValues) throws IOException {
        File dest = boot.toFile();
        // A failed mkdirs, including when the path exists as a plain file, gives false instead of
        // throwing.
        if ((!dest.exists() || !dest.isDirectory()) && !dest.mkdirs()) return false;

        File little = boot.resolve(strings[10]).toFile();
        // An existing file is reused, but FileWriter truncates it, so each save rewrites the whole
        // index.
        if (!little.exists()) if (!little.createNewFile()) return false;
        try (BufferedWriter out = new BufferedWriter(new FileWriter(little))) {
            List<String> names = new ArrayList<>(namedValues.keySet());
            // Sorting makes the line order the same on every save, whatever order the HashMap
            // iterates in.
            Collections.sort(names);
            for (String name : names) {
                String h = String.valueOf(namedValues.get(name).id);
                out.write(name + strings[6] + h + "\n");
            }
        }

        return true;
    }
    public int lookupId(String name) {
        // An unknown name yields -1 through a temporary entry, which cannot be told apart from a
        // name stored with id -1.
        return namedValues.getOrDefault(name, new IdEntry(-1, "")).id;
    }

    public boolean listenProgress(@Nullable Consumer<Float> onProgress) {
        // This base always throws; only an overriding subclass can report progress.
        throw new NotImplementedException(strings[2]);
    }

    public static final String label = strings[9];
    public static IndexType indexType = IndexType.SPATIALINDEX;

    private static boolean suppressErrors = false;
    public static void setSuppressErrors(boolean yes) { suppressErrors = yes; }
    public static boolean getSuppressErrors() { return suppressErrors; }
    public static boolean isNotSuppressed() { return !getSuppressErrors(); }

    static { setSuppressErrors(true); }
}
