/*
 * Holds the program's shared tuning values as mutable static fields, which start at built-in
 * defaults and are overwritten by loadConfig from a SettingsStore. Every key, marker and label is
 * read by index from a string table that the static initializer builds once. loadConfig also
 * parses several delimited text entries into name-keyed tables: groups, range pairs, intervals,
 * scalars, tolerance tiers and four sub-stores. The lookup and format helpers read those tables
 * with lower-cased names and fall back to defaults. A separate part pairs TreeItem entries from
 * the registered Host2 listeners by a property value, rebuilding that index lazily after
 * markIndexDirty.
 */
package unnamed;

import geometry.Color3f2;
import geometry.Interval;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorScales {
    /**
     * The public constants below are fixed at compile time, while the mutable statics further down
     * hold the values that loadConfig overwrites.
     */
    public static final double SCORE_THRESHOLD = 0.03;
    public static final double LOOKBACK_RATIO = 0.01;
    public static final double DEFAULT_THRESHOLD = 0.05;
    public static final double BLEND_FACTOR = 0.05;
    public static final double DECAY_RATE = 1;
    public static final double MIN_THRESHOLD = 1;
    public static final double SCORE_NORM = 0.5;
    public static final double PROGRESS_THRESHOLD = 20;
    public static final boolean THRESHOLD_ENABLED = true;
    public static final int TIERED_LEVELS = 3;
    public static final double MS_TO_SECONDS = 1000;
    /**
     * Multiplying a degree value by this gives radians, so 180 * DEG_TO_RAD equals Math.PI and 1 *
     * DEG_TO_RAD is about 0.017453.
     */
    public static final double DEG_TO_RAD = Math.PI / 180.0;
    public static final double TILT_FACTOR = 0.05;
    /**
     * Count returned by firstCount, secondCount, thirdCount and fourthCount when their sub-store
     * is null or holds no count entry.
     */
    public static final int LEVEL_MANY = 18;

    /**
     * Each TEXT_n field holds entry n of the string table, so the number in its name is its index.
     * The static block assigns them in its own order, which Java allows because a static final
     * field only has to be assigned exactly once before initialization ends.
     */
    public static final String TEXT_259;
    public static final String TEXT_14;
    public static final String TEXT_22;
    public static final String TEXT_209;
    public static final String TEXT_338;
    public static final String TEXT_178;
    public static final String TEXT_234;
    public static final String TEXT_240;
    public static final String TEXT_224;
    public static final String TEXT_262;
    public static final String TEXT_174;
    public static final String TEXT_342;
    public static final String TEXT_18;
    public static final String TEXT_39;
    public static final String TEXT_157;
    public static final String TEXT_193;
    public static final String TEXT_263;
    public static final String TEXT_286;
    public static final String TEXT_26;
    public static final String TEXT_295;
    public static final String TEXT_187;
    public static final String TEXT_330;
    public static final String TEXT_277;
    public static final String TEXT_265;
    public static final String TEXT_52;
    public static final String TEXT_96;
    public static final String TEXT_302;
    public static final String TEXT_269;
    public static final String TEXT_99;
    public static final String TEXT_322;
    public static final String TEXT_226;
    public static final String TEXT_236;
    public static final String TEXT_144;
    public static final String TEXT_160;
    public static final String TEXT_300;
    public static final String TEXT_325;
    public static final String TEXT_352;
    public static final String TEXT_139;
    public static final String TEXT_208;
    public static final String TEXT_141;
    public static final String TEXT_254;
    public static final String TEXT_74;
    public static final String TEXT_109;
    public static final String TEXT_351;
    public static final String TEXT_179;
    public static final String TEXT_82;
    public static final String TEXT_97;
    public static final String TEXT_279;
    public static final String TEXT_205;
    public static final String TEXT_250;
    public static final String TEXT_207;
    public static final String TEXT_290;
    public static final String TEXT_211;
    public static final String TEXT_258;
    public static final String TEXT_7;
    public static final String TEXT_182;
    public static final String TEXT_148;
    public static final String TEXT_177;
    public static final String TEXT_248;
    public static final String TEXT_106;
    public static final String TEXT_307;
    public static final String TEXT_357;
    public static final String TEXT_268;
    public static final String TEXT_212;
    public static final String TEXT_215;
    public static final String TEXT_283;
    public static final String TEXT_326;
    public static final String TEXT_51;
    /**
     * String table of 367 entries, filled once by the static initializer and never reassigned.
     * Every config key, marker and label in the class is read from it by a fixed index, so
     * changing the table's contents or order changes which key each line reads.
     */
    private static final String[] strings;

    static {
        // Decode the string table
        String[] table = new String[367];
        // count is the next free slot in the table, so it also counts the chunks produced over
        // both passes. It can never exceed 367, or the store into the table throws
        // ArrayIndexOutOfBoundsException.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk of each pass has a fixed length. After that, the length of each later
        // chunk is read from the character that follows the previous chunk.
        int chunkLength = 28;
        // position starts at -1 because the loop increments it before every read, so the first
        // chunk starts at index 0. Each later chunk starts one past the length character.
        int position = -1;
        // key is constant for a whole pass. It is combined with a mask that depends on the
        // character's position inside the chunk, not on the chunk's position in the data.
        int key = 99;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats with a period of 7 over the character index, so indices 0, 7
                // and 14 all use 75, and indices 1 and 8 both use 125.
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each character is XORed with key ^ mask. With key 99 and index 0 that factor is
                // 99 ^ 75 = 40. Applying the same XOR again would restore the input, since XOR is
                // its own inverse.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes each entry the canonical instance for its content. getRangeForName
            // relies on this because it compares strings with ==, which only matches the same
            // instance, such as a literal or interned string with equal text.
            table[count++] = new String(chars).intern();
            // position now points at the character after the chunk. If data remains, that
            // character gives the next chunk's length, and the loop continues reading from the
            // character after it.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // lastPart makes the loop run exactly two passes. When the first pass runs out of
            // data, the variables are reset for the second data block with chunk length 13 and key
            // 17, and the table keeps filling from the current count.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = 13;
            position = -1;
            key = 17;
        }
        // The table is published before the TEXT_ fields copy from it, because those assignments
        // read strings[...].
        strings = table;
        TEXT_215 = strings[215];
        TEXT_211 = strings[211];
        TEXT_286 = strings[286];
        TEXT_106 = strings[106];
        TEXT_148 = strings[148];
        TEXT_268 = strings[268];
        TEXT_283 = strings[283];
        TEXT_178 = strings[178];
        TEXT_263 = strings[263];
        TEXT_52 = strings[52];
        TEXT_179 = strings[179];
        TEXT_174 = strings[174];
        TEXT_51 = strings[51];
        TEXT_39 = strings[39];
        TEXT_224 = strings[224];
        TEXT_144 = strings[144];
        TEXT_160 = strings[160];
        TEXT_325 = strings[325];
        TEXT_307 = strings[307];
        TEXT_7 = strings[7];
        TEXT_177 = strings[177];
        TEXT_109 = strings[109];
        TEXT_302 = strings[302];
        TEXT_265 = strings[265];
        TEXT_277 = strings[277];
        TEXT_96 = strings[96];
        TEXT_259 = strings[259];
        TEXT_97 = strings[97];
        TEXT_209 = strings[209];
        TEXT_208 = strings[208];
        TEXT_157 = strings[157];
        TEXT_240 = strings[240];
        TEXT_99 = strings[99];
        TEXT_330 = strings[330];
        TEXT_352 = strings[352];
        TEXT_250 = strings[250];
        TEXT_351 = strings[351];
        TEXT_22 = strings[22];
        TEXT_322 = strings[322];
        TEXT_236 = strings[236];
        TEXT_234 = strings[234];
        TEXT_357 = strings[357];
        TEXT_258 = strings[258];
        TEXT_187 = strings[187];
        TEXT_226 = strings[226];
        TEXT_279 = strings[279];
        TEXT_248 = strings[248];
        TEXT_212 = strings[212];
        TEXT_338 = strings[338];
        TEXT_205 = strings[205];
        TEXT_82 = strings[82];
        TEXT_74 = strings[74];
        TEXT_193 = strings[193];
        TEXT_295 = strings[295];
        TEXT_139 = strings[139];
        TEXT_262 = strings[262];
        TEXT_342 = strings[342];
        TEXT_300 = strings[300];
        TEXT_269 = strings[269];
        TEXT_141 = strings[141];
        TEXT_18 = strings[18];
        TEXT_182 = strings[182];
        TEXT_26 = strings[26];
        TEXT_290 = strings[290];
        TEXT_207 = strings[207];
        TEXT_326 = strings[326];
        TEXT_14 = strings[14];
        TEXT_254 = strings[254];
    }

    /**
     * The next five scale values are overwritten by loadConfig when their keys are present. scaleJ
     * has no entry there and keeps its default.
     */
    public static double scaleF = 0.03;
    public static double scaleG = 0.01;
    public static double scaleH = 0.05;
    public static double scaleI = 1.0;
    public static double scaleJ = 0.05;
    /**
     * Cosine of one degree, about 0.99985, because DEG_TO_RAD is one degree in radians. It is
     * final and is not changed by loadConfig.
     */
    public static final double cosThreshold = Math.cos(DEG_TO_RAD);
    /**
     * Null until loadConfig runs, which rebuilds it on every call from the current stepSize.
     */
    public static ColorStops colorRamp;
    // Tolerance values, parallel to thresholdKeys
    public static List<Double> thresholds = new ArrayList<>();
    // Upper bounds of the tolerance tiers, kept in ascending order
    public static List<Double> thresholdKeys = new ArrayList<>();
    /**
     * Both bounds default to 0.01 and are replaced only when loadConfig finds their keys.
     */
    public static double minThreshold = 0.01;
    public static double maxThreshold = 0.01;
    public static boolean useDefaults = true;
    /**
     * Each tilt limit is stored as |cos(angle)|, so larger angles give smaller limits. The
     * defaults are 50 degrees (0.8727 rad) for A and B and 20 degrees (0.3491 rad) for C.
     * loadConfig converts configured degree values into the same form.
     */
    public static double maxTiltA = Math.abs(Math.cos(0.8726646259971648));
    public static double maxTiltB = Math.abs(Math.cos(0.8726646259971648));
    public static double maxTiltC = Math.abs(Math.cos(0.3490658503988659));
    public static double minZoom = 5.0;
    public static double maxZoom = 10.0;
    public static int bufferSize = 8192;
    public static boolean debugFlag = false;
    // the starting settings of a tile generator: edge smoothing, blur kernel and radius, sampling step, debug images and
    // renders, and the edge thresholds (shares of the strongest edge) (GUESS of the values)
    public static boolean defaultSmoothEdges = true;
    /**
     * The kernel size, blur radius and sample rate defaults below are not read by loadConfig, so
     * they keep these values.
     */
    public static int defaultKernelSize = 3;
    public static double defaultBlurRadius = 1.0;
    public static int defaultSampleRate = 1;
    public static boolean defaultDebugOutput = false;
    public static boolean defaultRenderFlag = false;
    public static double lowThreshold = 0.1;
    public static double highThreshold = 0.3;
    public static boolean autoScale = true;
    public static boolean clampRange = true;
    public static boolean smoothEdges = true;
    public static boolean fillGaps = true;
    public static int levelA = 1;
    public static int levelB = 1;
    public static int levelC = 1;
    public static int levelD = 1;
    public static double weightA = 0.65;
    public static double weightB = 0.65;
    public static double weightC = 0.65;
    public static double weightD = 0.65;
    public static int stepsA = 5;
    public static int stepsB = 5;
    public static int stepsC = 5;
    public static int stepsD = 5;
    /**
     * null means no groups are configured, and isInGroup then treats every member as belonging to
     * every group. This is different from an empty map, where isInGroup finds no group.
     */
    public static Map<String, List<String>> groupsByName = null;
    /**
     * All three maps are keyed by lower-cased names, and loadConfig clears each one only when it
     * finds that table's key again.
     */
    public static Map<String, RangePair> rangesByName = new HashMap<>();
    public static Map<String, Interval> pointsByName = new HashMap<>();
    public static Map<String, Double> scalarsByName = new HashMap<>();
    public static double stepA = 0.01;
    public static double stepB = 0.01;
    /**
     * Half-width of the range that getRangeForName returns for names without an entry. For
     * example, 0.02 gives the range [-0.02, 0.02].
     */
    private static double defaultSpread = 0.02;
    /**
     * getRangeFor returns this very object, so a caller that changes its x or y changes the
     * default for every later caller. loadConfig either sets x and y in place or replaces the
     * object entirely.
     */
    private static Interval defaultRange = new Interval(-0.05, 0.05);
    public static double spreadWidth = 0.05;
    public static double gainA = 0.02;
    public static double gainB = 0.02;
    public static double gainC = 0.02;
    public static double gainD = 0.02;
    public static double sharpnessA = 1.5;
    public static double sharpnessB = 1.5;
    public static double sharpnessC = 0.8;
    public static double sharpnessD = 0.8;
    public static double sharpnessE = 1.5;
    public static double sharpnessF = 2.5;
    public static double sharpnessG = 0.8;
    public static double sharpnessH = 2.0;
    public static double sharpnessI = 1.5;
    public static double sharpnessJ = 1.5;
    public static double sharpnessK = 0.8;
    public static double sharpnessL = 0.8;
    public static double sharpnessM = 1.5;
    public static double sharpnessN = 1.5;
    public static double sharpnessO = 1.5;
    public static double sharpnessP = 1.5;
    public static double sharpnessQ = 1.5;
    public static double sharpnessR = 1.5;
    public static double sharpnessS = 1.5;
    public static double sharpnessT = 1.5;
    public static double sharpnessU = 1.0;
    public static double defaultAngle = 0.010000736613927507;
    /**
     * Defaults to one degree in radians. loadConfig stores configured degree values here after
     * converting them to radians.
     */
    public static double rotationRadians = DEG_TO_RAD;
    public static double currentRange = 0.05;
    public static double rangeD = 0.005;
    public static double rotationRadiansB = 0.010000736613927507;
    public static double rangeE = 0.01;
    public static double stepSize = 0.001;
    public static int maxPoints = 100;
    /**
     * The labels start as fixed table entries. Only defaultLabel can be changed later, by
     * loadConfig.
     */
    public static String defaultLabel = strings[70];
    public static String headerLabel = strings[135];
    public static String footerLabel = strings[317];
    public static String prefixLabel = strings[88];
    public static String suffixLabel = strings[13];
    public static String separatorLabel = strings[29];
    public static int maxDepth = 3;
    public static boolean showGrid = true;
    public static double epsilon = 0.003;
    public static boolean invert = false;
    public static double minWidth = 5.0;
    public static double maxWidth = 20.0;
    public static double lineWidth = 0.1;
    public static int frameRate = 60;
    public static double fadeRate = 0.1;
    public static double markerSize = 4.0;
    public static double offsetRatio = 0.5;
    public static int columns = 5;
    public static int rows = 2;
    public static int minSamples = 5;
    public static int maxLevels = 2;
    public static double minRatio = 0.05;
    public static double maxRatio = 0.1;
    public static int sampleSize = 100;
    /**
     * The components are floats between 0 and 1, giving a medium green. loadConfig replaces it
     * when a color entry is configured.
     */
    public static Color defaultColor = new Color(0.0f, 0.5f, 0.0f);
    /**
     * Four parallel slots, each made of a key array and a sub-store. They stay null until
     * loadConfig sees their keys, and the accessors below return null or defaults while a store is
     * null.
     */
    public static String[] firstKeys = null;
    public static SettingsStore firstConfig = null;
    public static String[] secondKeys = null;
    public static SettingsStore secondConfig = null;
    public static String[] thirdKeys = null;
    public static SettingsStore thirdConfig = null;
    public static String[] fourthKeys = null;
    public static SettingsStore fourthConfig = null;
    public static boolean enabledA = true;
    public static boolean invertX = true;
    public static double minStep = 0.002;
    /**
     * Replaced by the argument of loadConfig, and read directly by getValueFor.
     */
    public static SettingsStore config = new SettingsStore();
    /**
     * Parallel arrays: rawValues[n] belongs to rawKeys[n]. loadConfig also copies both arrays into
     * TreeItem.
     */
    public static String[] rawKeys = null;
    public static String[] rawValues = null;
    public static boolean useCache = true;
    /**
     * Evaluated once, when the class initializes. Later changes to the feature do not update it.
     */
    public static boolean debugMode = Feature.DebugMode.isEnabled();
    public static boolean strictMode = false;
    /**
     * Contexts scanned by rebuildIndex and findAllNamed. Null entries are skipped, and changing
     * this list does not by itself mark the index stale.
     */
    public static List<Host2> listeners = new ArrayList<>();
    // Entries sharing one key, at most two per key
    private static Map<String, TreeItem[]> indexByKey = new HashMap<>();
    /**
     * Starts true so the first findPairedEntry call builds the index. Once rebuilt, it stays false
     * until markIndexDirty is called.
     */
    private static boolean indexDirty = true;

    // Tolerance of the first tier whose bound is not below the given value
    public static double lookupThreshold(double baseValue) {
        // i tracks the position in the parallel thresholds list while the iterator walks the
        // bounds. For bounds [0.1, 0.5] and tolerances [0.01, 0.02], an input of 0.3 fails 0.3 <=
        // 0.1, passes 0.3 <= 0.5 and returns 0.02. An input of 0.1 returns 0.01 because the
        // comparison is inclusive.
        int i = 0;
        Iterator<Double> it = thresholdKeys.iterator();
        while (it.hasNext()) {
            if (baseValue <= it.next()) {
                return thresholds.get(i);
            }
            i++;
        }
        // A value above every bound falls back to the last tolerance, so 0.9 returns 0.02 in the
        // example above. At least one tier must be loaded, because an empty list makes get(-1)
        // throw IndexOutOfBoundsException.
        return thresholds.get(thresholds.size() - 1);
    }

    /**
     * Builds the interval [-t, t] from the tier tolerance t. For example, a tolerance of 0.02
     * gives Interval(-0.02, 0.02).
     */
    public static Interval symmetricRange(double baseValue) {
        double t = lookupThreshold(baseValue);
        return new Interval(-t, t);
    }

    /**
     * Removes every literal occurrence of two markers, first entry 356 and then entry 72. Text
     * joined by the first removal is therefore still checked for the second marker.
     */
    public static String stripMarkers(String raw) {
        return raw.replace(strings[356], "").replace(strings[72], "");
    }

    /**
     * This and the seven methods below each report whether raw contains the table entry whose
     * index matches the number in the method name. The match is case-sensitive, and a null raw
     * throws NullPointerException.
     */
    public static boolean hasTag333(String raw) {
        return raw.contains(strings[333]);
    }

    public static boolean hasTag249(String raw) {
        return raw.contains(strings[249]);
    }

    public static boolean hasTag149(String raw) {
        return raw.contains(strings[149]);
    }

    public static boolean hasTag291(String raw) {
        return raw.contains(strings[291]);
    }

    public static boolean hasTag118(String raw) {
        return raw.contains(strings[118]);
    }

    public static boolean hasTag114(String raw) {
        return raw.contains(strings[114]);
    }

    public static boolean hasTag229(String raw) {
        return raw.contains(strings[229]);
    }

    public static boolean hasTag121(String raw) {
        return raw.contains(strings[121]);
    }

    // Without any configured groups every member belongs to every group
    private static boolean isInGroup(String groupLabel, String memberRaw) {
        // A configured group with no list or an empty list contains nobody. Membership here
        // ignores case, unlike groupsContaining.
        if (groupsByName == null)
            return true;
        List<String> flist = groupsByName.get(groupLabel);
        if (CollectionUtils.isEmpty(flist))
            return false;
        for (String item : flist) {
            if (item.equalsIgnoreCase(memberRaw))
                return true;
        }
        return false;
    }

    /**
     * A null item is rejected before the group check, so it returns false even when no groups are
     * configured at all.
     */
    public static boolean isInGroupOf(String groupLabel, TreeItem fmt) {
        if (fmt == null)
            return false;
        return isInGroup(groupLabel, fmt.getGroupName());
    }

    /**
     * Returns null when no groups are configured, and a possibly empty list otherwise, so callers
     * must tell the two cases apart. Membership here uses List.contains, which is case-sensitive,
     * unlike isInGroup.
     */
    public static List<String> groupsContaining(String memberRaw) {
        if (groupsByName == null)
            return null;
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : groupsByName.entrySet()) {
            List<String> flist = entry.getValue();
            if (CollectionUtils.isEmpty(flist))
                continue;
            if (flist.contains(memberRaw)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Call this after the listeners or their item lists change, so the next findPairedEntry
     * rebuilds the pairing index.
     */
    public static void markIndexDirty() {
        indexDirty = true;
    }

    /**
     * Does nothing while the index is current. Otherwise it clears the index and re-reads every
     * item of every non-null listener. The flag is cleared only after a complete pass, so an
     * exception leaves the index marked stale.
     */
    public static void rebuildIndex() {
        if (!indexDirty)
            return;
        indexByKey.clear();
        for (Host2 ctx : listeners) {
            if (ctx == null)
                continue;
            List<TreeItem> items = ctx.getItems();
            if (CollectionUtils.isEmpty(items))
                continue;
            for (TreeItem z : items) {
                // The key comes from the first property. If that is missing, it falls back to a
                // second property, which is ignored when it equals the item's own key, so an item
                // is never filed under its own key through the fallback.
                String key = (String) z.getProperty(strings[34]);
                if (key == null) {
                    key = (String) z.getProperty(strings[183]);
                    if (key != null && key.equals(z.getKey())) {
                        key = null;
                    }
                }
                if (key == null)
                    continue;
                // The first item under a key fills slot 0, and every later one overwrites slot 1.
                // With three items a, b and c under one key, the pair ends as [a, c] and b is
                // dropped.
                TreeItem[] pair = indexByKey.get(key);
                if (pair == null) {
                    pair = new TreeItem[2];
                    pair[0] = null;
                    pair[1] = null;
                    indexByKey.put(key, pair);
                }
                if (pair[0] == null)
                    pair[0] = z;
                else
                    pair[1] = z;
            }
        }
        indexDirty = false;
    }

    // Returns the other entry stored under the same key, or null
    public static TreeItem findPairedEntry(TreeItem z) {
        // A stale index is rebuilt first, so a lookup after markIndexDirty sees the current
        // listener items.
        if (z == null)
            return null;
        if (indexDirty)
            rebuildIndex();
        // The key is derived the same way as in rebuildIndex: the first property, otherwise a
        // fallback property that is ignored when it equals the item's own key.
        String key = (String) z.getProperty(strings[34]);
        if (key == null) {
            key = (String) z.getProperty(strings[55]);
            if (key != null && key.equals(z.getKey()))
                key = null;
        }
        if (key == null)
            return null;
        TreeItem[] pair = indexByKey.get(key);
        if (pair == null)
            return null;
        // Returns the slot that does not hold z. For [a, b], z = a gives b and z = b gives a. For
        // [a, null], z = a gives null. An item that was never stored under this key, such as c
        // with [a, b], gets a.
        return pair[0] != z ? pair[0] : pair[1] != z
                ? pair[1]
                : null;
    }

    /**
     * Scans every listener item directly without using the pairing index and collects exact,
     * case-sensitive matches on one property. It returns null, not an empty list, when nothing
     * matches.
     */
    public static List<TreeItem> findAllNamed(String formatKey) {
        List<TreeItem> result = null;
        for (Host2 ctx : listeners) {
            if (ctx == null)
                continue;
            List<TreeItem> items = ctx.getItems();
            if (CollectionUtils.isEmpty(items))
                continue;
            for (TreeItem z : items) {
                String key = (String) z.getProperty(strings[323]);
                if (key != null && key.equals(formatKey)) {
                    if (result == null)
                        result = new ArrayList<>();
                    result.add(z);
                }
            }
        }
        return result;
    }

    public static void loadConfig(SettingsStore settings) {
        // The store is kept before any reads, so getValueFor sees it even if a later line throws.
        // Each block tests for one table key and then reads its value under a separate table key.
        config = settings;
        // The bare casts require the stored object to have the expected boxed type, or they throw
        // ClassCastException. A null value for a primitive field throws NullPointerException
        // during unboxing.
        if (config.containsKey(strings[73])) {
            maxRatio = (Double) config.get((Object) strings[314]);
        }
        if (config.containsKey(strings[196])) {
            // Degree values become |cos(radians)|. For example, 60 degrees gives |cos(1.0472)| =
            // 0.5 and 120 degrees also gives 0.5.
            maxTiltB = Math.abs(Math.cos((Double) config.get((Object) strings[199]) * Math.PI / 180.0));
        }
        if (config.containsKey(strings[46])) {
            maxTiltC = Math.abs(Math.cos((Double) config.get((Object) strings[162]) * Math.PI / 180.0));
        }
        if (config.containsKey(strings[336])) {
            maxTiltA = Math.abs(Math.cos((Double) config.get((Object) strings[122]) * Math.PI / 180.0));
        }
        if (config.containsKey(strings[62])) {
            maxZoom = (Double) config.get((Object) strings[312]);
        }
        if (config.containsKey(strings[294])) {
            minZoom = (Double) config.get((Object) strings[343]);
        }
        if (config.containsKey(strings[261])) {
            debugFlag = (Boolean) config.get((Object) strings[184]);
        }
        if (config.containsKey(strings[151])) {
            bufferSize = (Integer) config.get((Object) strings[65]);
        }
        if (config.containsKey(strings[76])) {
            defaultSpread = (Double) config.get((Object) strings[222]);
        }
        // A single half-width r rewrites the shared default range in place, so 0.05 gives [-0.05,
        // 0.05]. Any caller already holding that object sees the change.
        if (config.containsKey(strings[364])) {
            double r = (Double) config.get((Object) strings[15]);
            defaultRange.x = -r;
            defaultRange.y = r;
        }
        if (config.containsKey(strings[232])) {
            // Stored in radians. For example, a configured 2 degrees becomes about 0.034907.
            defaultAngle = ((Double) config.get((Object) strings[243])) * Math.PI / 180.0;
        }
        if (config.containsKey(strings[216])) {
            rotationRadians = (Double) config.get((Object) strings[181]) * Math.PI / 180.0;
        }
        if (config.containsKey(strings[61])) {
            spreadWidth = (Double) config.get((Object) strings[172]);
        }
        if (config.containsKey(strings[152])) {
            currentRange = (Double) config.get((Object) strings[0]);
        }
        if (config.containsKey(strings[227])) {
            rangeD = (Double) config.get((Object) strings[44]);
        }
        if (config.containsKey(strings[239])) {
            rotationRadiansB = ((Double) config.get((Object) strings[242])) * Math.PI / 180.0;
        }
        if (config.containsKey(strings[161])) {
            rangeE = (Double) config.get((Object) strings[90]);
        }
        if (config.containsKey(strings[264])) {
            stepA = (Double) config.get((Object) strings[347]);
        }
        if (config.containsKey(strings[67])) {
            stepB = (Double) config.get((Object) strings[136]);
        }
        if (config.containsKey(strings[107])) {
            stepSize = (Double) config.get((Object) strings[30]);
        }
        if (config.containsKey(strings[358])) {
            gainA = (Double) config.get((Object) strings[59]);
        }
        if (config.containsKey(strings[171])) {
            gainB = (Double) config.get((Object) strings[38]);
        }
        if (config.containsKey(strings[200])) {
            gainC = (Double) config.get((Object) strings[113]);
        }
        if (config.containsKey(strings[23])) {
            gainD = (Double) config.get((Object) strings[362]);
        }
        if (config.containsKey(strings[78])) {
            defaultLabel = (String) config.get((Object) strings[221]);
        }
        if (config.containsKey(strings[119])) {
            maxDepth = (Integer) config.get((Object) strings[316]);
        }
        if (config.containsKey(strings[150])) {
            epsilon = (Double) config.get((Object) strings[218]);
        }
        if (config.containsKey(strings[83])) {
            lineWidth = (Double) config.get((Object) strings[287]);
        }
        if (config.containsKey(strings[21])) {
            invert = config.getBoolean(strings[237], false);
        }
        if (config.containsKey(strings[201])) {
            minWidth = config.getDouble(strings[225], minWidth);
        }
        if (config.containsKey(strings[331])) {
            maxWidth = config.getDouble(strings[19], maxWidth);
        }
        if (config.containsKey(strings[57])) {
            frameRate = (Integer) config.get((Object) strings[130]);
        }
        if (config.containsKey(strings[129])) {
            fadeRate = (Double) config.get((Object) strings[153]);
        }
        if (config.containsKey(strings[108])) {
            markerSize = (Double) config.get((Object) strings[245]);
        }
        if (config.containsKey(strings[101])) {
            offsetRatio = (Double) config.get((Object) strings[163]);
        }
        if (config.containsKey(strings[95])) {
            columns = (Integer) config.get((Object) strings[53]);
        }
        if (config.containsKey(strings[92])) {
            rows = (Integer) config.get((Object) strings[105]);
        }
        if (config.containsKey(strings[328])) {
            minSamples = (Integer) config.get((Object) strings[116]);
        }
        if (config.containsKey(strings[309])) {
            maxLevels = (Integer) config.get((Object) strings[334]);
        }
        if (config.containsKey(strings[145])) {
            minRatio = (Double) config.get((Object) strings[256]);
        }
        if (config.containsKey(strings[238])) {
            // The color is read as a Color3f2 with a fallback of (0, 0.5882353, 0) and converted
            // to a java.awt.Color with float components. java.awt.Color throws
            // IllegalArgumentException if any component lies outside 0 to 1.
            Color3f2 rgb = config.getAs(strings[282], Color3f2.class,
                    new Color3f2(0.0f, 0.5882353f, 0.0f));
            defaultColor = new Color(rgb.getX(), rgb.getY(), rgb.getZ());
        }
        if (config.containsKey(strings[195])) {
            sampleSize = (Integer) config.get((Object) strings[8]);
        }
        if (config.containsKey(strings[311])) {
            showGrid = (Boolean) config.get((Object) strings[206]);
        }
        if (config.containsKey(strings[68])) {
            sharpnessA = (Double) config.get((Object) strings[147]);
        }
        if (config.containsKey(strings[79])) {
            sharpnessB = (Double) config.get((Object) strings[288]);
        }
        if (config.containsKey(strings[127])) {
            sharpnessC = (Double) config.get((Object) strings[142]);
        }
        if (config.containsKey(strings[175])) {
            sharpnessD = (Double) config.get((Object) strings[102]);
        }
        if (config.containsKey(strings[246])) {
            sharpnessE = (Double) config.get((Object) strings[202]);
        }
        if (config.containsKey(strings[194])) {
            sharpnessF = (Double) config.get((Object) strings[230]);
        }
        if (config.containsKey(strings[267])) {
            sharpnessG = (Double) config.get((Object) strings[124]);
        }
        if (config.containsKey(strings[56])) {
            sharpnessH = (Double) config.get((Object) strings[244]);
        }
        if (config.containsKey(strings[93])) {
            sharpnessI = (Double) config.get((Object) strings[2]);
        }
        if (config.containsKey(strings[48])) {
            sharpnessJ = (Double) config.get((Object) strings[306]);
        }
        if (config.containsKey(strings[47])) {
            sharpnessK = (Double) config.get((Object) strings[296]);
        }
        if (config.containsKey(strings[299])) {
            sharpnessL = (Double) config.get((Object) strings[131]);
        }
        if (config.containsKey(strings[173])) {
            sharpnessM = (Double) config.get((Object) strings[128]);
        }
        if (config.containsKey(strings[335])) {
            sharpnessN = (Double) config.get((Object) strings[303]);
        }
        if (config.containsKey(strings[189])) {
            sharpnessO = (Double) config.get((Object) strings[363]);
        }
        if (config.containsKey(strings[353])) {
            sharpnessP = (Double) config.get((Object) strings[337]);
        }
        if (config.containsKey(strings[9])) {
            sharpnessQ = (Double) config.get((Object) strings[340]);
        }
        if (config.containsKey(strings[6])) {
            sharpnessR = (Double) config.get((Object) strings[332]);
        }
        if (config.containsKey(strings[31])) {
            sharpnessS = (Double) config.get((Object) strings[54]);
        }
        if (config.containsKey(strings[252])) {
            sharpnessT = (Double) config.get((Object) strings[293]);
        }
        if (config.containsKey(strings[3])) {
            sharpnessU = (Double) config.get((Object) strings[17]);
        }
        if (config.containsKey(strings[132])) {
            useCache = (Boolean) config.get((Object) strings[69]);
        }
        if (config.containsKey(strings[266])) {
            scaleF = (Double) config.get((Object) strings[297]);
        }
        if (config.containsKey(strings[217])) {
            scaleG = (Double) config.get((Object) strings[10]);
        }
        if (config.containsKey(strings[159])) {
            scaleH = (Double) config.get((Object) strings[64]);
        }
        if (config.containsKey(strings[255])) {
            scaleI = (Double) config.get((Object) strings[271]);
        }
        if (config.containsKey(strings[329])) {
            minThreshold = (Double) config.get((Object) strings[180]);
        }
        if (config.containsKey(strings[235])) {
            maxThreshold = (Double) config.get((Object) strings[198]);
        }
        if (config.containsKey(strings[154])) {
            autoScale = config.getBoolean(strings[49], true);
        }
        if (config.containsKey(strings[275])) {
            clampRange = config.getBoolean(strings[91], true);
        }
        if (config.containsKey(strings[85])) {
            smoothEdges = config.getBoolean(strings[276], true);
        }
        if (config.containsKey(strings[169])) {
            fillGaps = config.getBoolean(strings[1], true);
        }
        if (config.containsKey(strings[5])) {
            levelA = (Integer) config.get((Object) strings[359]);
        }
        if (config.containsKey(strings[170])) {
            levelB = (Integer) config.get((Object) strings[355]);
        }
        if (config.containsKey(strings[310])) {
            levelC = (Integer) config.get((Object) strings[134]);
        }
        if (config.containsKey(strings[20])) {
            levelD = (Integer) config.get((Object) strings[11]);
        }
        if (config.containsKey(strings[350])) {
            weightA = (Double) config.get((Object) strings[319]);
        }
        if (config.containsKey(strings[37])) {
            weightB = (Double) config.get((Object) strings[104]);
        }
        if (config.containsKey(strings[165])) {
            weightC = (Double) config.get((Object) strings[228]);
        }
        if (config.containsKey(strings[360])) {
            weightD = (Double) config.get((Object) strings[341]);
        }
        if (config.containsKey(strings[45])) {
            stepsA = (Integer) config.get((Object) strings[219]);
        }
        if (config.containsKey(strings[273])) {
            stepsB = (Integer) config.get((Object) strings[348]);
        }
        if (config.containsKey(strings[190])) {
            stepsC = (Integer) config.get((Object) strings[274]);
        }
        if (config.containsKey(strings[138])) {
            stepsD = (Integer) config.get((Object) strings[354]);
        }
        if (config.containsKey(strings[220])) {
            invertX = config.getBoolean(strings[24], false);
        }
        if (config.containsKey(strings[12])) {
            minStep = (Double) config.get((Object) strings[125]);
        }
        if (config.containsKey(strings[320])) {
            strictMode = config.getBoolean(strings[285], false);
        }
        // Group definitions: each entry holds a group name and its members
        if (config.containsKey(strings[98])) {
            // A fresh map replaces any earlier groups only when this key is present. Without the
            // key, groups from a previous call remain.
            groupsByName = new HashMap<>();
            String raw = (String) config.get((Object) strings[100]);
            String[] entries = raw.split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtils.isBlank(entry))
                        continue;
                    String[] parts = entry.split("");
                    // An entry must split into exactly two parts. Each part is recognised by a
                    // lower-cased prefix, and its label is compared ignoring case, so the name and
                    // members parts may come in either order.
                    if (parts == null || parts.length != 2)
                        continue;
                    String name = null;
                    String members = null;
                    for (int p = 0; p < 2; p++) {
                        String part = parts[p].trim();
                        if (!part.contains(""))
                            continue;
                        String v = part.toLowerCase();
                        if (v.startsWith(strings[213])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[35])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        v = part.toLowerCase();
                        if (v.startsWith(strings[284])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[223])) {
                                members = pair[1].trim();
                            }
                        }
                    }
                    // Entries missing a name or members are skipped. A later entry with the same
                    // name replaces an earlier one because it is stored with put.
                    if (CollectionUtils.isBlank(name) || CollectionUtils.isBlank(members))
                        continue;
                    if (!members.contains(""))
                        members = members + "";
                    String[] memberNames = members.split("");
                    if (memberNames == null || memberNames.length == 0)
                        continue;
                    List<String> flist = new ArrayList<>();
                    for (String member : memberNames) {
                        flist.add(member.trim());
                    }
                    if (!CollectionUtils.isEmpty(flist))
                        groupsByName.put(name, flist);
                }
            }
        }
        // Builds the parallel key and value arrays. Every value starts as entry 192, and an entry
        // only gets its own value when its second part starts with entry 110, in which case the
        // text after the prefix is kept.
        if (config.containsKey(strings[339])) {
            String raw = (String) config.get((Object) strings[86]);
            String[] entries = raw.split("");
            rawKeys = new String[entries.length];
            rawValues = new String[entries.length];
            for (int z = 0; z < rawValues.length; z++) {
                rawValues[z] = strings[192];
            }
            for (int n = 0; n < rawKeys.length; n++) {
                String val = entries[n].trim();
                if (val.contains(strings[315])) {
                    String[] parts = val.split(strings[164]);
                    rawKeys[n] = parts[0].trim();
                    if (parts[1].trim().startsWith(strings[110])) {
                        rawValues[n] = parts[1]
                                .substring(strings[231].length())
                                .trim();
                    }
                } else {
                    rawKeys[n] = val;
                }
            }
            // Both arrays and the first key are also published to TreeItem's static fields.
            // rawKeys[0] requires at least one parsed entry, or it throws
            // ArrayIndexOutOfBoundsException.
            TreeItem.rawKeys = rawKeys;
            TreeItem.rawValues = rawValues;
            TreeItem.defaultKey = rawKeys[0];
        }
        // Each of the four sub-stores is created on first need and never reset, so values from
        // earlier calls stay unless overwritten. The same five steps repeat for every slot: a
        // value list, a loaded string, parsed nodes, a nested tree and a key array.
        if (config.containsKey(strings[156])) {
            if (firstConfig == null)
                firstConfig = new SettingsStore();
            firstConfig.put(strings[50], ((String) config.get((Object) strings[25])).split(""));
        }
        if (config.containsKey(strings[233])) {
            if (firstConfig == null)
                firstConfig = new SettingsStore();
            firstConfig.loadString((String) config.get((Object) strings[27]));
        }
        if (config.containsKey(strings[140])) {
            if (firstConfig == null)
                firstConfig = new SettingsStore();
            String aout = (String) config.get((Object) strings[301]);
            if (aout != null) {
                ArrayList<SettingsStore> items = PropertyParser
                        .parseNodes(aout);
                firstConfig.put(strings[40], items);
            }
        }
        // This put does not create the store itself. It relies on one of the three blocks above
        // having created firstConfig in this call or an earlier one, or it throws
        // NullPointerException.
        if (config.containsKey(strings[292])) {
            SettingsStore ke = PropertyParser.parseTree((String) config.get((Object) strings[270]));
            firstConfig.put(strings[146], ke);
        }
        if (config.containsKey(strings[123])) {
            firstKeys = ((String) config.get((Object) strings[280])).split("");
        }
        if (config.containsKey(strings[33])) {
            if (secondConfig == null)
                secondConfig = new SettingsStore();
            secondConfig.put(strings[50], ((String) config.get((Object) strings[272]))
                    .split(""));
        }
        if (config.containsKey(strings[257])) {
            if (secondConfig == null)
                secondConfig = new SettingsStore();
            secondConfig.loadString((String) config.get((Object) strings[115]));
        }
        if (config.containsKey(strings[260])) {
            if (secondConfig == null)
                secondConfig = new SettingsStore();
            String aout = (String) config.get((Object) strings[176]);
            if (aout != null) {
                ArrayList<SettingsStore> items = PropertyParser
                        .parseNodes(aout);
                secondConfig.put(strings[40], items);
            }
        }
        // Like the first slot, this depends on secondConfig already existing.
        if (config.containsKey(strings[77])) {
            SettingsStore ke = PropertyParser.parseTree((String) config.get((Object) strings[80]));
            secondConfig.put(strings[146], ke);
        }
        if (config.containsKey(strings[298])) {
            secondKeys = ((String) config.get((Object) strings[168])).split("");
        }
        if (config.containsKey(strings[324])) {
            if (thirdConfig == null)
                thirdConfig = new SettingsStore();
            thirdConfig.put(strings[50], ((String) config.get((Object) strings[308]))
                    .split(""));
        }
        if (config.containsKey(strings[36])) {
            if (thirdConfig == null)
                thirdConfig = new SettingsStore();
            thirdConfig.loadString((String) config.get((Object) strings[117]));
        }
        if (config.containsKey(strings[32])) {
            if (thirdConfig == null)
                thirdConfig = new SettingsStore();
            String aout = (String) config.get((Object) strings[94]);
            if (aout != null) {
                ArrayList<SettingsStore> items = PropertyParser
                        .parseNodes(aout);
                thirdConfig.put(strings[40], items);
            }
        }
        // Like the first slot, this depends on thirdConfig already existing.
        if (config.containsKey(strings[361])) {
            SettingsStore ke = PropertyParser.parseTree((String) config.get((Object) strings[4]));
            thirdConfig.put(strings[146], ke);
        }
        if (config.containsKey(strings[133])) {
            thirdKeys = ((String) config.get((Object) strings[58])).split("");
        }
        if (config.containsKey(strings[75])) {
            if (fourthConfig == null)
                fourthConfig = new SettingsStore();
            fourthConfig.put(strings[50], ((String) config.get((Object) strings[63]))
                    .split(""));
        }
        if (config.containsKey(strings[304])) {
            if (fourthConfig == null)
                fourthConfig = new SettingsStore();
            fourthConfig.loadString((String) config.get((Object) strings[87]));
        }
        if (config.containsKey(strings[203])) {
            if (fourthConfig == null)
                fourthConfig = new SettingsStore();
            String aout = (String) config.get((Object) strings[241]);
            if (aout != null) {
                ArrayList<SettingsStore> items = PropertyParser
                        .parseNodes(aout);
                fourthConfig.put(strings[40], items);
            }
        }
        // Like the first slot, this depends on fourthConfig already existing.
        if (config.containsKey(strings[191])) {
            SettingsStore ke = PropertyParser.parseTree((String) config.get((Object) strings[278]));
            fourthConfig.put(strings[146], ke);
        }
        if (config.containsKey(strings[313])) {
            fourthKeys = ((String) config.get((Object) strings[321])).split("");
        }
        // Color stops at -30, -10, -1, 0, 1, 10 and 30 steps
        float stopMinus30 = -30.0F * (float) stepSize;
        // The stops are derived from stepSize as already loaded above. The default 0.001 gives
        // -0.03, -0.01, -0.001, 0, 0.001, 0.01 and 0.03, after conversion to float.
        float stopMinus10 = -10.0F * (float) stepSize;
        float stopMinus1 = -(float) stepSize;
        float stopZero = 0.0F;
        float stopPlus1 = (float) stepSize;
        float stopPlus10 = 10.0F * (float) stepSize;
        float stopPlus30 = 30.0F * (float) stepSize;
        // Rebuilt on every call, even when no key changed, so the ramp always follows the current
        // stepSize.
        colorRamp = new ColorStops(stopMinus30, stopMinus10, stopMinus1, stopZero, stopPlus1, stopPlus10, stopPlus30);
        // Both tier lists are cleared together only when this key is present, which keeps them
        // parallel.
        if (config.containsKey(strings[66])) {
            thresholdKeys.clear();
            thresholds.clear();
            String valStr = (String) config.get((Object) strings[185]);
            String[] entries = valStr.split("");
            if (entries != null) {
                for (String valGroup : entries) {
                    if (CollectionUtils.isBlank(valGroup))
                        continue;
                    String[] parts = valGroup.split("");
                    if (parts == null || parts.length != 2)
                        continue;
                    // POSITIVE_INFINITY marks a value that was not seen, so an entry is kept only
                    // when both numbers were parsed. An entry whose number itself parses to
                    // infinity is dropped the same way. Text that is not a number throws
                    // NumberFormatException, which ends the rest of loadConfig.
                    double baseRate = Double.POSITIVE_INFINITY;
                    double travel = Double.POSITIVE_INFINITY;
                    for (int g = 0; g < 2; g++) {
                        String part = parts[g].trim();
                        if (!part.contains(""))
                            continue;
                        String v = part.toLowerCase();
                        if (v.startsWith(strings[143])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[103])) {
                                baseRate = Double.parseDouble(pair[1].trim());
                            }
                            continue;
                        }
                        v = part.toLowerCase();
                        if (v.startsWith(strings[345])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[111])) {
                                travel = Double.parseDouble(pair[1].trim());
                            }
                        }
                    }
                    if (baseRate != Double.POSITIVE_INFINITY
                            && travel != Double.POSITIVE_INFINITY) {
                        // Insert in ascending order of the bound
                        int go = -1;
                        // go is the index of the first existing bound strictly greater than the
                        // new one. With bounds [0.1, 0.5], 0.3 gets go = 1 and gives [0.1, 0.3,
                        // 0.5]. A duplicate 0.5 finds nothing greater and is appended after the
                        // existing one.
                        for (int i = 0; i < thresholdKeys.size(); i++) {
                            if (baseRate < thresholdKeys.get(i)) {
                                go = i;
                                break;
                            }
                        }
                        // The tolerance is inserted at the same index as its bound, which keeps
                        // thresholds aligned with thresholdKeys for lookupThreshold.
                        if (go != -1) {
                            thresholdKeys.add(go, baseRate);
                            thresholds.add(go, travel);
                        } else {
                            thresholdKeys.add(baseRate);
                            thresholds.add(travel);
                        }
                    }
                }
            }
        }
        // Each entry gives a name and one or two intervals. The name is stored lower-cased, so
        // getRangeForName finds it regardless of case.
        if (config.containsKey(strings[81])) {
            rangesByName.clear();
            String aout = (String) config.get((Object) strings[366]);
            String[] entries = aout.split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtils.isBlank(entry))
                        continue;
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2)
                        continue;
                    String name = null;
                    RangePair mw = null;
                    for (int p = 0; p < 2; p++) {
                        String part = parts[p].trim();
                        if (!part.contains(""))
                            continue;
                        String v = part.toLowerCase();
                        if (v.startsWith(strings[126])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[214])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        v = part.toLowerCase();
                        if (v.startsWith(strings[111])) {
                            String[] bounds = part.split("")[1].split(strings[137]);
                            Interval first = null, second = null;
                            // Each interval is written as two numbers separated by a single space.
                            // For example, "0.1 0.4" gives Interval(0.1, 0.4), and fewer than two
                            // numbers throws ArrayIndexOutOfBoundsException.
                            String[] numbers = bounds[0].trim().split(" ");
                            double xn = Double.parseDouble(numbers[0].trim());
                            double dg = Double.parseDouble(numbers[1].trim());
                            first = new Interval(xn, dg);
                            // With only one interval, the same Interval object serves as both the
                            // first and the second range.
                            if (bounds.length == 1) {
                                second = first;
                            } else {
                                numbers = bounds[1].trim().split(" ");
                                xn = Double.parseDouble(numbers[0].trim());
                                dg = Double.parseDouble(numbers[1].trim());
                                second = new Interval(xn, dg);
                            }
                            mw = new RangePair(first, second);
                        }
                    }
                    if (!CollectionUtils.isBlank(name) && mw != null)
                        rangesByName.put(name.toLowerCase(), mw);
                }
            }
        }
        // Entries are parsed in the same name-and-value form, but with one interval each.
        if (config.containsKey(strings[204])) {
            pointsByName.clear();
            String pointsStr = (String) config.get((Object) strings[43]);
            String[] entries = pointsStr.split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtils.isBlank(entry))
                        continue;
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2)
                        continue;
                    String name = null;
                    Interval t1 = null;
                    for (int p = 0; p < 2; p++) {
                        String part = parts[p].trim();
                        if (!part.contains(""))
                            continue;
                        String v = part.toLowerCase();
                        if (v.startsWith(strings[214])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[214])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        v = part.toLowerCase();
                        if (v.startsWith(strings[111])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[111])) {
                                String[] numbers = pair[1].trim()
                                        .split(" ");
                                t1 = new Interval(Double.parseDouble(numbers[0].trim()),
                                        Double.parseDouble(numbers[1].trim()));
                            }
                        }
                    }
                    if (!CollectionUtils.isBlank(name) && t1 != null) {
                        // This entry replaces the default range instead of being stored
                        if (strings[253].equalsIgnoreCase(name)) {
                            // Replacing the object rather than editing it means references
                            // returned earlier by getRangeFor keep the old bounds.
                            defaultRange = t1;
                        } else {
                            pointsByName.put(name.toLowerCase(), t1);
                        }
                    }
                }
            }
        }
        // Each value is converted by VectorMath.toInternal before it is stored.
        if (config.containsKey(strings[166])) {
            scalarsByName.clear();
            String scalarStr = (String) config.get((Object) strings[89]);
            String[] entries = scalarStr.split("");
            if (entries != null) {
                for (String entry : entries) {
                    if (CollectionUtils.isBlank(entry))
                        continue;
                    String[] parts = entry.split("");
                    if (parts == null || parts.length != 2)
                        continue;
                    String name = null;
                    // An entry with a name but no recognised value part stores 0.0, because value
                    // keeps this starting value.
                    double value = 0.0;
                    for (int p = 0; p < 2; p++) {
                        String part = parts[p].trim();
                        if (!part.contains(""))
                            continue;
                        String v = part.toLowerCase();
                        if (v.startsWith(strings[214])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[214])) {
                                name = pair[1].trim();
                            }
                            continue;
                        }
                        v = part.toLowerCase();
                        if (v.startsWith(strings[111])) {
                            String[] pair = part.split("");
                            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(strings[111])) {
                                value = VectorMath
                                        .toInternal(Double.parseDouble(pair[1].trim()));
                            }
                        }
                    }
                    if (!CollectionUtils.isBlank(name)) {
                        // This entry replaces the default angle instead of being stored
                        if (strings[210].equalsIgnoreCase(name)) {
                            defaultAngle = value;
                        } else {
                            scalarsByName.put(name.toLowerCase(), value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the scalar in display units, rounded to three decimals. For example, 1.23456 gives
     * round(1234.56) = 1235, then 1235000 / 1000.0 / 1000.0 = 1.235, so the result is "1.235".
     */
    public static String formatScalarFor(String formatRaw) {
        return String.valueOf(1000L * Math.round(VectorMath.toDisplay(getScalarFor(formatRaw)) * 1000.0)
                / 1000.0 / 1000.0) + "";
    }

    /**
     * The lookup lower-cases the name, matching how loadConfig stored it. A null or unknown name
     * returns defaultAngle.
     */
    public static double getScalarFor(String formatRaw) {
        if (formatRaw == null)
            return defaultAngle;
        String v = formatRaw.toLowerCase();
        if (scalarsByName.containsKey(v)) {
            return scalarsByName.get(v);
        }
        return defaultAngle;
    }

    /**
     * An unknown name gets a new interval [-defaultSpread, defaultSpread]. For a known name, t0 is
     * compared by identity with three table entries: two of them select the first range, one
     * selects the second, and any other t0 returns null.
     */
    public static Interval getRangeForName(String t0, String formatRaw) {
        String v = formatRaw != null ? formatRaw.toLowerCase() : "";
        RangePair mw = rangesByName.get(v);
        if (mw == null)
            return new Interval(
                    -defaultSpread, defaultSpread);
        if (t0 == strings[41] || t0 == strings[84])
            return mw.first();
        if (t0 == strings[155])
            return mw.second();
        return null;
    }

    /**
     * A null or unknown name returns the shared defaultRange object itself rather than a copy.
     */
    public static Interval getRangeFor(String formatRaw) {
        if (formatRaw == null)
            return defaultRange;
        String v = formatRaw.toLowerCase();
        if (!pointsByName.containsKey(v))
            return defaultRange;
        return pointsByName.get(v);
    }

    public static String[] firstValues() {
        if (firstConfig == null)
            return null;
        return (String[]) firstConfig.get((Object) strings[289]);
    }

    /**
     * Returns LEVEL_MANY (18) when there is no store or no count entry. A stored count must be a
     * String holding an integer, or Integer.parseInt throws NumberFormatException.
     */
    public static int firstCount() {
        if (firstConfig == null)
            return LEVEL_MANY;
        if (firstConfig.containsKey(strings[16]))
            return Integer
                    .parseInt((String) firstConfig
                            .get((Object) strings[16]));
        return LEVEL_MANY;
    }

    /**
     * The slot counts as disabled only when its flag text equals entry 158, ignoring case. A
     * missing store or flag means enabled.
     */
    public static boolean firstEnabled() {
        if (firstConfig == null)
            return true;
        if (firstConfig.containsKey(strings[344]))
            if (((String) firstConfig.get((Object) strings[344])).equalsIgnoreCase(strings[158]))
                return false;
        return true;
    }

    public static String firstName() {
        if (firstConfig == null)
            return null;
        return (String) firstConfig.get((Object) strings[349]);
    }

    public static ArrayList<SettingsStore> firstItems() {
        if (firstConfig == null)
            return null;
        return (ArrayList<SettingsStore>) firstConfig
                .get((Object) strings[40]);
    }

    public static SettingsStore firstNested() {
        if (firstConfig == null)
            return null;
        return (SettingsStore) firstConfig.get((Object) strings[146]);
    }

    public static String[] thirdValues() {
        if (thirdConfig == null)
            return null;
        return (String[]) thirdConfig.get((Object) strings[50]);
    }

    /**
     * Like firstCount, but reads thirdConfig: it returns 18 by default and parses the stored text
     * otherwise.
     */
    public static int thirdCount() {
        if (thirdConfig == null)
            return LEVEL_MANY;
        if (thirdConfig.containsKey(strings[16]))
            return Integer.parseInt(
                    (String) thirdConfig
                            .get((Object) strings[16]));
        return LEVEL_MANY;
    }

    /**
     * Like firstEnabled, but reads thirdConfig: the slot is disabled only by a flag equal to entry
     * 158, ignoring case.
     */
    public static boolean thirdEnabled() {
        if (thirdConfig == null)
            return true;
        if (thirdConfig.containsKey(strings[344]))
            if (((String) thirdConfig.get((Object) strings[344]))
                    .equalsIgnoreCase(strings[158]))
                return false;
        return true;
    }

    public static String thirdName() {
        if (thirdConfig == null)
            return null;
        return (String) thirdConfig.get((Object) strings[251]);
    }

    public static ArrayList<SettingsStore> thirdItems() {
        if (thirdConfig == null)
            return null;
        return (ArrayList<SettingsStore>) thirdConfig
                .get((Object) strings[40]);
    }

    public static SettingsStore thirdNested() {
        if (thirdConfig == null)
            return null;
        return (SettingsStore) thirdConfig.get((Object) strings[146]);
    }

    public static String[] fourthValues() {
        if (fourthConfig == null)
            return null;
        return (String[]) fourthConfig.get((Object) strings[50]);
    }

    public static int fourthCount() {
        if (fourthConfig == null)
            return LEVEL_MANY;
        if (fourthConfig.containsKey(strings[60]))
            return Integer.parseInt((String) fourthConfig
                    .get((Object) strings[16]));
        return LEVEL_MANY;
    }

    public static boolean fourthEnabled() {
        if (fourthConfig == null)
            return true;
        if (fourthConfig.containsKey(strings[112]))
            if (((String) thirdConfig.get((Object) strings[344])).equalsIgnoreCase(strings[197]))
                return false;
        return true;
    }

    public static String fourthName() {
        if (fourthConfig == null)
            return null;
        return (String) fourthConfig.get((Object) strings[349]);
    }

    public static ArrayList<SettingsStore> fourthItems() {
        if (fourthConfig == null)
            return null;
        return (ArrayList<SettingsStore>) fourthConfig
                .get((Object) strings[167]);
    }

    public static SettingsStore fourthNested() {
        if (fourthConfig == null)
            return null;
        return (SettingsStore) fourthConfig.get((Object) strings[305]);
    }

    public static String[] secondValues() {
        if (secondConfig == null)
            return null;
        return (String[]) secondConfig.get((Object) strings[50]);
    }

    /**
     * Like firstCount, but reads secondConfig: it returns 18 when there is no store or no count
     * entry.
     */
    public static int secondCount() {
        if (secondConfig == null)
            return LEVEL_MANY;
        if (secondConfig.containsKey(strings[16]))
            return Integer.parseInt(
                    (String) secondConfig
                            .get((Object) strings[16]));
        return LEVEL_MANY;
    }

    /**
     * Like firstEnabled, but reads secondConfig: a missing store or flag means enabled.
     */
    public static boolean secondEnabled() {
        if (secondConfig == null)
            return true;
        if (secondConfig.containsKey(strings[344]))
            if (((String) secondConfig.get((Object) strings[344])).equalsIgnoreCase(strings[158]))
                return false;
        return true;
    }

    public static String secondName() {
        if (secondConfig == null)
            return null;
        return (String) secondConfig.get((Object) strings[349]);
    }

    public static ArrayList<SettingsStore> secondItems() {
        if (secondConfig == null)
            return null;
        return (ArrayList<SettingsStore>) secondConfig
                .get((Object) strings[40]);
    }

    public static SettingsStore secondNested() {
        if (secondConfig == null)
            return null;
        return (SettingsStore) secondConfig.get((Object) strings[146]);
    }

    /**
     * Converts radians to degrees and rounds to three decimals. The default of one degree in
     * radians gives 1.0 after rounding.
     */
    public static String rotationDegreesText() {
        return String.valueOf(1000L * Math.round((rotationRadians * 180.0 / Math.PI) * 1000.0)
                / 1000.0 / 1000.0) + "";
    }

    public static String formatRangeFor(String t0, String formatRaw) {
        return formatRange(getRangeForName(t0, formatRaw));
    }

    public static String formatRangeByName(String formatRaw) {
        return formatRange(getRangeFor(formatRaw));
    }

    /**
     * Both branches print each bound times 1000 as a whole number. A null interval yields an empty
     * result.
     */
    public static String formatRange(Interval t0) {
        String v = "";
        if (t0 == null)
            return v;
        // The symmetric form is used when x is exactly -y. For example, [-0.05, 0.05] gives
        // round(50) = 50, then 50000 / 1000f = 50.0, printed as 50 between entries 71 and 346.
        if (t0.x == -t0.y) {
            String v1 = String
                    .valueOf((int) (1000L * Math
                            .round(Math.abs(t0.x) * 1000.0) / 1000.0F));
            v = strings[71] + v1 + strings[346];
        } else {
            // The asymmetric form prints both bounds. For example, [-0.01, 0.03] prints -10 and 30
            // joined by entry 42, followed by entry 346.
            String v1 = String.valueOf(
                    (int) (1000L * Math.round((t0.x) * 1000.0) / 1000.0F));
            String v2 = String.valueOf(
                    (int) (1000L * Math.round((t0.y) * 1000.0) / 1000.0F));
            v = v1 + strings[42] + v2 + strings[346];
        }
        return v;
    }

    public static String formatSpreadWidth() {
        return formatNumber(spreadWidth);
    }

    public static String formatCurrentRange() {
        return formatNumber(currentRange);
    }

    public static String formatRangeD() {
        return formatNumber(rangeD);
    }

    public static String formatSymmetric(double baseRate) {
        return formatRange(symmetricRange(baseRate));
    }

    public static String formatRangeE() {
        return formatNumber(rangeE);
    }

    public static String formatTolerance(TreeItem z) {
        return formatNumber(z.getTolerance());
    }

    public static String formatStepB() {
        return formatNumber(stepB);
    }

    public static String formatStepSize() {
        return formatNumber(stepSize);
    }

    /**
     * Either infinity returns an empty result. Any other value is printed as x times 1000, rounded
     * to a whole number, followed by entry 318. For example, 0.005 gives 5. NaN prints 0 because
     * Math.round(NaN) is 0.
     */
    public static String formatNumber(double x) {
        if (x == Double.POSITIVE_INFINITY
                || x == Double.NEGATIVE_INFINITY)
            return "";
        String v = "";
        return String.valueOf(
                (int) (1000L * Math.round((x) * 1000.0) / 1000.0))
                + strings[318];
    }

    /**
     * Same degree conversion and rounding as rotationDegreesText, but applied to rotationRadiansB.
     */
    public static String formatRotationDegrees() {
        return String.valueOf(1000L * Math.round((rotationRadiansB * 180.0 / Math.PI) * 1000.0)
                / 1000.0 / 1000.0) + "";
    }

    /**
     * Entry 28 selects the third slot and entry 188 the second. Every other item, including
     * unknown ones, falls through to the first, and a null item throws NullPointerException. None
     * of these dispatchers reaches the fourth slot.
     */
    public static String[] getArrayFor(String item) {
        if (item.equals(strings[28]))
            return thirdValues();
        if (item.equals(strings[188]))
            return secondValues();
        return firstValues();
    }

    public static boolean isEnabledFor(String item) {
        if (item.equals(strings[28]))
            return thirdEnabled();
        if (item.equals(strings[188]))
            return secondEnabled();
        return firstEnabled();
    }

    /**
     * This dispatcher matches entries 120 and 327 to choose the third and second slots. Any other
     * item falls through to firstCount.
     */
    public static int getCountFor(String item) {
        if (item.equals(strings[120]))
            return thirdCount();
        if (item.equals(strings[327]))
            return secondCount();
        return firstCount();
    }

    public static String getNameFor(String item) {
        if (item.equals(strings[28]))
            return thirdName();
        if (item.equals(strings[188]))
            return secondName();
        return firstName();
    }

    public static ArrayList<SettingsStore> getItemsFor(String item) {
        if (item.equals(strings[28]))
            return thirdItems();
        if (item.equals(strings[188]))
            return secondItems();
        return firstItems();
    }

    /**
     * Entry 365 selects the third nested store and entry 188 the second. Anything else returns the
     * first.
     */
    public static SettingsStore getNestedFor(String item) {
        if (item.equals(strings[365]))
            return thirdNested();
        if (item.equals(strings[188]))
            return secondNested();
        return firstNested();
    }

    /**
     * Reads the main config store rather than a sub-store. It returns null when the selected key
     * is absent.
     */
    public static String getValueFor(String item) {
        if (item.equals(strings[28]))
            return (String) config
                    .get((Object) strings[247]);
        if (item.equals(strings[188]))
            return (String) config
                    .get((Object) strings[186]);
        return (String) config
                .get((Object) strings[281]);
    }

}
