/*
 * Holds application-wide settings as static fields: tuning numbers with defaults set at class
 * load, display preferences, and a PropertyMap of lookups that load fills from a source map. Every
 * key name comes from a table built once in the static initializer and is looked up by position,
 * so load and the getters depend on that table's order. The getters return null or a default until
 * load has created the settings map. Many formatting and table-shape methods forward straight to
 * Defaults2, and a large set of interchangeable accessors read and write one shared tag string.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Settings4 {
    /**
     * Filled only by the static initializer; load and the getters index into it, so reordering the
     * table changes which setting each of them reads.
     */
    private static final String[] keys;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    /**
     * Returned by getCount when no settings map exists or when its count key is absent.
     */
    public static final int DEFAULT_LIMIT = 18;

    /**
     * Tuning values: the static initializer gives them defaults (threshold 0.005, step 0.01, ratio
     * 0.5, weight 0.2, balance 0.5, enabled true), and load overwrites each one only when its key
     * is present.
     */
    public static float threshold;
    public static double step;
    public static double ratio;
    public static double weight;
    public static double balance;
    public static boolean enabled;
    public static String[] symbols;
    /**
     * Created lazily by load; the getters below return null, true or DEFAULT_LIMIT while it is
     * still null.
     */
    public static PropertyMap settings;
    /**
     * The map last passed to load; it starts as an empty PropertyMap, so a read before load finds
     * an empty map rather than null.
     */
    public static PropertyMap source;
    // the preview width and height the user set, in percent
    public static int previewWidth;
    public static int previewHeight;

    // target matching (TargetFinder): cosine limits and distances, from the same values in 004 Defaults2
    public static double coneCosA = Defaults2.coneCosA;
    public static double coneCosB = Defaults2.coneCosB;
    public static double coneCosC = Defaults2.coneCosC;
    public static double limitLow = Defaults2.limitLow;
    public static double limitHigh = Defaults2.limitHigh;
    // GUESS: priority of the target tasks, and whether names are split (off)
    public static int taskPriority = 0;
    public static boolean splitNames;

    // display preferences of the 3D objects (GUESSES: plain defaults; Settings5 holds the 001 objects' ones)
    public static boolean showEdges = true;
    public static boolean showHandles = true;
    public static double pickTolerance = PickDefaults.TOLERANCE;
    public static ColorMap layerGeometry = new ColorMap(1f);
    public static int marginLeft;
    public static int marginTop;
    public static int marginRight;
    public static int marginBottom;
    public static boolean raiseEdges;
    public static Color edgeColor = Color.DARK_GRAY;
    public static double edgeWidth = 1.0;
    public static double edgeDepth;
    public static int leftInset;
    public static int rightInset;
    public static int topInset;
    public static int bottomInset;
    public static boolean defaultBold;
    public static int defaultFontSize = 12;
    public static int defaultBorder = 1;
    public static int defaultPadding;
    public static Color partTextColor = Color.BLACK;
    public static Color partBackColor = Color.WHITE;
    public static Color partLineColor = Color.BLACK;
    public static Color partFillColor = Color.LIGHT_GRAY;
    public static boolean showPartLabels = true;
    public static boolean showPartNames = true;
    public static boolean showPartValues = true;
    public static boolean showPartUnits = true;

    // the result tables' hosts of the main window (004 Defaults2.editorHosts) and the tables' shared settings
    public static final List<ViewHost2> componentList = new ArrayList<>();
    /**
     * Refers to the same object as Defaults2.rootConfig at class load; reassigning either field
     * later does not update the other.
     */
    public static PropertyMap settingsSource = Defaults2.rootConfig;
    // GUESS: the layer folders of the exports, empty until set (004 keeps them under hidden keys of its configs)
    public static String[] firstLayerNames = new String[0];
    public static String[] thirdLayerNames = new String[0];
    public static String[] fourthLayerNames = new String[0];

    /**
     * Replaces source, then copies each present setting into the settings map or into a static
     * field; any setting whose key is absent keeps the value it held before this call.
     */
    public static void load(PropertyMap pm) {
        source = pm;
        if (source.hasKey(keys[23])) {
            if (settings == null) settings = new PropertyMap();
            // split("") breaks the text into single characters, so "abc" is stored as
            // {"a","b","c"}.
            settings.setValue(keys[21], ((String) source.getValue(keys[24])).split(""));
        }
        if (source.hasKey(keys[27])) {
            if (settings == null) settings = new PropertyMap();
            settings.parse((String) source.getValue(keys[28]));
        }
        if (source.hasKey(keys[2])) {
            if (settings == null) settings = new PropertyMap();
            String json = (String) source.getValue(keys[6]);
            if (json != null) {
                // The parsed tree is stored only when the text is non-null; a null text leaves any
                // earlier entry in place.
                ArrayList tree = ConfigParser.parseNestedTree(json);
                settings.setValue(keys[34], tree);
            }
        }
        if (source.hasKey(keys[22])) {
            PropertyMap treeData = ConfigParser.parseRecordTree((String) source.getValue(keys[35]));
            settings.setValue(keys[0], treeData);
        }
        if (source.hasKey(keys[14])) {
            settings.setEntry(keys[26], (String) source.getValue(keys[4]));
        }
        if (source.hasKey(keys[5])) {
            // Splits the text into one-character symbols, in the same way as the character list
            // above.
            symbols = ((String) source.getValue(keys[16])).split("");
        }
        if (source.hasKey(keys[29])) {
            // Unboxes the stored Double, then narrows it to float.
            threshold = (float) (double) (Double) source.getValue(keys[36]);
        }
        if (source.hasKey(keys[11])) {
            step = (Double) source.getValue(keys[30]);
        }
        if (source.hasKey(keys[32])) {
            ratio = (Double) source.getValue(keys[3]);
        }
        if (source.hasKey(keys[13])) {
            weight = (Double) source.getValue(keys[17]);
        }
        if (source.hasKey(keys[20])) {
            balance = (Double) source.getValue(keys[10]);
        }
        // Unlike the fields above, enabled is set on every load, with true passed to getBoolean as
        // the fallback.
        enabled = source.getBoolean(keys[12], true);
    }

    public static String[] getStrings() {
        if (settings == null) return null;
        return (String[]) settings.getValue(keys[15]);
    }

    public static int getCount() {
        if (settings == null) return DEFAULT_LIMIT;
        // The stored text is parsed as a decimal int, so "20" gives 20; text that is not a number
        // makes Integer.parseInt throw NumberFormatException.
        if (settings.hasKey(keys[25])) return Integer.parseInt((String) settings.getValue(keys[19]));
        return DEFAULT_LIMIT;
    }

    public static boolean isActive() {
        if (settings == null) return true;
        // Inactive only when a mode entry exists and equals the keys[31] text ignoring case; a
        // missing map or missing entry counts as active.
        if (settings.hasKey(keys[33])) {
            String mode = (String) settings.getValue(keys[18]);
            if (mode.equalsIgnoreCase(keys[31])) return false;
        }
        return true;
    }

    public static String getName() {
        if (settings == null) return null;
        return (String) settings.getValue(keys[9]);
    }

    public static String getPath() {
        if (settings == null) return null;
        return (String) settings.getValue(keys[7]);
    }

    public static ArrayList<PropertyMap> getItems() {
        if (settings == null) return null;
        // The cast is unchecked, so the element types of the stored list are not verified here and
        // a wrong element surfaces only when it is read.
        return (ArrayList<PropertyMap>) settings.getValue(keys[1]);
    }

    public static PropertyMap getConfig() {
        if (settings == null) return null;
        return (PropertyMap) settings.getValue(keys[8]);
    }

    public static boolean isAngularKey(String key) {
        // Matches by substring after lower-casing, so "CameraYaw" and "rotationSpeed" both count
        // as angular, as does any name that merely contains one of these words.
        String name = key.toLowerCase();
        return name.contains("angle") || name.contains("yaw") || name.contains("pitch")
                || name.contains("roll") || name.contains("heading") || name.contains("rotation");
    }

    // a row shows for an item when its type is a member of the row's group (every row while no groups are loaded)
    public static boolean hasValueFor(String group, DesignObject item) {
        return item != null && isGroupMember(group, item.getTypeName());
    }

    public static boolean hasValueFor(String group, BaseObject item) {
        return item != null && isGroupMember(group, item.getTypeName());
    }

    private static boolean isGroupMember(String group, String typeName) {
        // With no group table loaded, every type is admitted; otherwise an unknown group admits
        // none, and names compare ignoring case, so "Beam" matches a listed "beam".
        if (Defaults2.pageGroups == null) return true;
        java.util.List<String> members = Defaults2.pageGroups.get(group);
        return members != null && members.stream().anyMatch(m -> m.equalsIgnoreCase(typeName));
    }

    // a new window's editors join the lookup: the name index is built again on its next use
    public static void markCacheDirty() {
        Defaults2.markIndexStale();
    }

    // a result tab's table, by the tab's kind: its columns, whether it sorts and the column it sorts by
    public static String[] getColumnNames(String kind) {
        return Defaults2.arrayFor(kind);
    }

    public static boolean isSortable(String kind) {
        return Defaults2.enabledFor(kind);
    }

    public static int getSortIndex(String kind) {
        return Defaults2.countFor(kind);
    }

    // the tab's column groups and column settings (as 004's MainWindow10, MainWindow7's twin, reads them)
    public static ArrayList<PropertyBag> getFilterList(String kind) {
        return Defaults2.listFor(kind);
    }

    public static PropertyBag getFilterMap(String kind) {
        return Defaults2.groupFor(kind);
    }

    // the tab's configured filter keys as one text
    public static String getSplitPattern(String kind) {
        return Defaults2.rawConfigFor(kind);
    }

    // the tolerance texts of an item's info rows, from the loaded tables
    public static String formatRangeByName(String kind, String name) {
        return Defaults2.formatRangeByName(kind, name);
    }

    public static String formatSeconds(String name) {
        return Defaults2.formatSeconds(name);
    }

    // the item info panel's tolerance notes (003 ItemInfoPanel is the line twin of 004's NodeDetailPanel, which reads these of Defaults2)
    public static String formatDurationText() {
        return Defaults2.formatBJ();
    }

    public static String formatSpeedText() {
        return Defaults2.formatBI();
    }

    public static String formatLimitText() {
        return Defaults2.formatBL();
    }

    public static String getTiltDegreesText() {
        return Defaults2.formatAngleDegreesA();
    }

    /**
     * Makes the same call as formatRange, so both return the same text for a given name.
     */
    public static String formatValueText(String name) {
        return Defaults2.formatRangeOfName(name);
    }

    public static String getMaxAngleText() {
        return Defaults2.formatAngleDegreesB();
    }

    // the unit the factor rows are given in
    public static String formatFactorText() {
        return Defaults2.formatBM();
    }

    public static String formatRange(String name) {
        return Defaults2.formatRangeOfName(name);
    }

    /**
     * One shared string behind all the accessors below: each getter from current to debugTarget
     * returns it, and each setter from apply to update replaces it, so the last write through any
     * of them wins.
     */
    private static String tag;

    public static String current() {
        return tag;
    }

    public static String getCurrent() {
        return tag;
    }

    public static String get() {
        return tag;
    }

    public static String getActive() {
        return tag;
    }

    public static String getCache() {
        return tag;
    }

    public static String getCachedState() {
        return tag;
    }

    public static String getDebugSink() {
        return tag;
    }

    public static String getFlag() {
        return tag;
    }

    public static String getHandler() {
        return tag;
    }

    public static String getSink() {
        return tag;
    }

    public static String getValue() {
        return tag;
    }

    public static String getOverride() {
        return tag;
    }

    public static String debugTarget() {
        return tag;
    }

    public static void apply(String value) {
        tag = value;
    }

    public static void check(String value) {
        tag = value;
    }

    public static void info(String value) {
        tag = value;
    }

    public static void log(String value) {
        tag = value;
    }

    public static void logMessage(String value) {
        tag = value;
    }

    public static void mark(String value) {
        tag = value;
    }

    public static void note(String value) {
        tag = value;
    }

    public static void print(String value) {
        tag = value;
    }

    public static void record(String value) {
        tag = value;
    }

    public static void report(String value) {
        tag = value;
    }

    public static void setStatus(String value) {
        tag = value;
    }

    public static void setTag(String value) {
        tag = value;
    }

    public static void setValue(String value) {
        tag = value;
    }

    public static void update(String value) {
        tag = value;
    }

    // the value the info panel notes for an object, as Settings5.formatElement for a design object: its joint depth (GUESS)
    public static String describe(BaseObject item) {
        // Formats the item's joint depth through Defaults2.
        return Defaults2.formatValue(item.getJointDepth());
    }

    // the object paired with this one, as Settings5.findNeighbour pairs design objects: a linked object that links back,
    // else the first linked one; none without links
    public static BaseObject getPairedComponent(BaseObject item) {
        if (item == null) {
            return null;
        }
        BaseObject first = null;
        // A link that links back is returned at once even if it comes later: with links [B, C]
        // where only C links back, C is returned, and if neither links back, B is; null entries
        // and self-links are never chosen.
        for (BaseObject linked : item.links) {
            if (linked == null || linked == item) {
                continue;
            }
            if (linked.links.contains(item)) {
                return linked;
            }
            if (first == null) {
                first = linked;
            }
        }
        return first;
    }

    static {
        // Decodes the packed key table: two blocks of length-prefixed chunks, each XOR-masked
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length comes from this starting value, and each later chunk's length
        // is read from the character right after the previous chunk.
        char chunkLength = '\u0010';
        int pos = -1;
        int key = 28;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a chunk's positions, and each character is
                // XORed with the block key combined with that mask.
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each decoded key the same object as any equal interned string, so
            // reference comparison also matches.
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the first block ends, the state is reset for a second block with its own first
            // length and key; the loop stops once that second block is used up.
            if (lastBlock) break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0015';
            pos = -1;
            key = 59;
            lastBlock = true;
        }
        keys = decoded;
        // These defaults are assigned after the key table is built; load overwrites them whenever
        // the source carries their keys.
        threshold = 0.005F;
        step = 0.01;
        ratio = 0.5;
        weight = 0.2;
        balance = 0.5;
        enabled = true;
        source = new PropertyMap();
    }
}
