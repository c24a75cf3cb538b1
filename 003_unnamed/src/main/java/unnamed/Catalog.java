package unnamed;

import annotations.NonNull;

import geom.Coefficient;
import geom.Point32;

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

/**Keeps page entries by key and can write their values to a directory. */
public abstract class Catalog implements Named {

    public final static String title;
    

    /**Retrieves the internal name for the catalog instance */
    public String getName() { return name; }
    protected String name = strings[6];
    /**Index kind */
    public static IndexType indexType;

    /**Maps keys to their page entries */
    protected Map<String, PageInfo> pages = new HashMap<>();

    /**Utility for accessing the currently stored entry */
    protected PageInfo getEntry(String path) {
        return pages.get(path);
    }

    protected final static String[] headers;

    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;

    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;

    public abstract AppContext4 createBuilder();

    @Deprecated
    public AppContext4 createBuilderLegacy() { return createBuilder(); }

    // the frame the catalog's points are in: that of the context owning it
    public Config2 getCatalogConfig() { return createBuilder(); }
    // the folder the catalog's files lie in: its configuration's
    public String getDirectory() { return getCatalogConfig().getDirectory(); }

    public abstract void reset();

    public abstract String describe();

    public abstract boolean isReady();

    @Deprecated
    public abstract CatalogHandle getHandle();

    public abstract void  populate(List<SceneItem> selection, List<SceneItem> visibility, List<ScanPoint> features, boolean allOrSelection, int retries, Function<? super ScanPoint, ScanPoint> insert, int observers);

    public abstract ScanPoint createFeature(Point32 center, Coefficient A, double x, double y, float z, boolean bounded, int minimumIndex, int maximumIndex, Locator column, boolean addSouth, List<SceneItem> visibilityCheck, Context2 context, List<SceneItem> sampledRegions, Predicate<ScanPoint> insert);


    /**Writes the pages to the given directory */
    public boolean save(Path path) throws IOException {
        return writeToFile(path, pages);
    }

    /**Writes each key with its value, sorted by key, to a file in the given directory. Creates the directory and the file if needed. */
    public static boolean writeToFile(Path targetFile, Map<String, PageInfo> entries) throws IOException {

        File root = targetFile.toFile();
        if (!root.exists() || !root.isDirectory()) { if(!root.mkdirs()) return false; }
        File f = targetFile.resolve(strings[1]).toFile();
        if (!f.exists()) {
            boolean b = f.createNewFile();
            if (!b) return false;
        }

        try (BufferedWriter out = new BufferedWriter(new FileWriter(f))) {

            List<String> list = new ArrayList<>(entries.keySet());
            Collections.sort(list);
            for(String n : list) {
                PageInfo segment = entries.get(n);
                String s = String.valueOf(segment.total);
                out.write(n + strings[0] + s + "\n");
            }
        }
        return true;
    }

    /**Returns the value stored for a key, or -1 if there is none */
    public int indexOf(String key) {
        return pages.getOrDefault(key, new PageInfo(-1, "")).total;
    }

    /**Not supported here; always throws */
    public boolean addProgressListener(@NonNull Consumer<Float> observer) {
        throw new NotImplementedException(strings[3]);
    }

    private static int[] flags;
    public static void setFlags(int[] ff) { flags = ff; }
    public static int[] getFlags() { return flags; }


    /**Maps various strings for this class */
	private static final String[] strings;
    
    static { 
        String[] strs = new String[12]; 
        int[] flagsOne = new int[1];
        setFlags(flagsOne);
        String[] packed = { "", "" };
        int[] firstLengths = { 2, 3 };
        int[] mask = { 50, 95, 95, 68, 89, 63, 50 };
        int count = 0;
        // each packed string holds masked segments, each followed by the length of the next one
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int segmentLength = firstLengths[pass];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++)
                    chars[j] = (char) (chars[j] ^ (78 ^ mask[j % 7]));
                strs[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= source.length())
                    break;
                segmentLength = source.charAt(pos);
            }
        }
        strings = strs;
        title = strings[11];
        indexType = IndexType.SPATIALINDEX;
        headers = new String[] { strings[5], strings[4], strings[8], strings[9], strings[2], strings[10], strings[7] };
        
    }
}
