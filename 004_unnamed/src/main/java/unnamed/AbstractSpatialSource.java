package unnamed;

import ui.Element2;
import annotations.Nullable;
import geometry2.Coordinate;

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

public abstract class AbstractSpatialSource implements Element4 {

    public static final String defaultKey;
    public static IndexType indexType;
    protected String label = strings[1];

    public String getLabel() {
        return label;
    }

    protected Map<String, SelectableColor> lookup = new HashMap<>();

    protected SelectableColor lookupLayer(final String key) {
        return lookup.get(key);
    }

    public final static int KIND_FIRST = 1, KIND_SECOND = 2;
    public final static int LEVEL_FIRST = 1, LEVEL_SECOND = 2, LEVEL_THIRD = 3;

    public abstract Project2 buildModel();

    @Deprecated
    public Project2 buildModelCompat() {
        return buildModel();
    }

    public abstract void reset();

    public abstract String describe();

    public abstract boolean isReady();

    @Deprecated
    public abstract Element2 createIndexCompat() ;

    public abstract void loadFeatures(List<Criterion> include,
                                      List<Criterion> exclude, List<Element3> externalList,
                                      boolean applyTemperatures, int expectedLevels,
                                      Function<? super Element3, Element3> validator, int filter);

    public abstract Element3 createFeature(Coordinate origin, ToolMode mode,
                                           double altitude, double temperature, float brightness,
                                           boolean asGeometry, int typeIndex, int geomType,
                                           Context context, boolean validate, List<Criterion> include, SetOperation op,
                                           List<Criterion> exclude, Predicate<Element3> selector);


    public boolean exportTo(final Path folder) throws IOException {
        return exportMap(folder, lookup);
    }

    public static boolean exportMap(final Path targetDir, final Map<String, SelectableColor> data)
            throws IOException {
        final File folder = targetDir.toFile();

        if (!folder.exists()
                || !folder.isDirectory()) {
            if (!folder.mkdirs()) {
                return false;
            }
        }

        final File file = targetDir.resolve(strings[9]).toFile();

        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            throw e;
        }

        try (final BufferedWriter write = new BufferedWriter(new FileWriter(file))) {
            final List<String> sorted = new ArrayList<>(data.keySet());
            Collections.sort(sorted);
            for (final String s : sorted) {
                final String value = String.valueOf(data.get(s).id);
                write.write(s + strings[5] + value + "\n");
            }

            return true;
        }
    }

    public int lookupIndex(final String key) {
        return lookup.getOrDefault(key, new SelectableColor(-1, "")).id;
    }

    public boolean trackProgress(@Nullable final Consumer<Float> chain) {
        throw new NotImplementedException(strings[6]);
    }

    private static Guard2[] marker;
    public static void setMarker(Guard2[] marker) {
        AbstractSpatialSource.marker = marker;
    }
    public static Guard2[] getMarker() {
        return AbstractSpatialSource.marker;
    }

    private static final String[] strings;
    // Decodes the string table from two encoded blocks, then sets the derived constants
    static {
        final String[] decoded = new String[12];
        int strIndex = 0;
        String decrypt = "";
        int decryptLen = decrypt.length();
        final Guard2[] mark = new Guard2[1];
        int chunkLen = '\u0004';
        int decryptIndex = -1;
        setMarker(mark);
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            decryptIndex++;
            final char[] secretArray = decrypt.substring(decryptIndex, decryptIndex + chunkLen).toCharArray();
            int position = 0;
            do {
                final int mask;
                switch (position % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                secretArray[position] = (char) (secretArray[position] ^ (key ^ mask));
                position++;
            } while (position < secretArray.length);

            decoded[strIndex++] = new String(secretArray).intern();
            decryptIndex += chunkLen;
            if (decryptIndex < decryptLen) {
                chunkLen = decrypt.charAt(decryptIndex);
            } else if (secondBlock) {
                break;
            } else {
                secondBlock = true;
                decrypt = "";
                decryptLen = decrypt.length();
                chunkLen = '\b';
                decryptIndex = -1;
                key = 57;
            }
        }
        strings = decoded;

        defaultKey = strings[10];
        indexType = IndexType.SPATIALINDEX;
        String[] var8 = new String[7];
        String[] var9 = strings;
        var8[0] = var9[7];
        var8[1] = var9[4];
        var8[2] = var9[2];
        var8[3] = var9[8];
        var8[4] = var9[11];
        var8[5] = var9[3];
        var8[6] = var9[0];
        defaultKeys = var8;
    }

    protected static final String[] defaultKeys;
}
