/*
 * Turns a property name into an EntryDescriptor and builds and looks up settings keys for it. The
 * constructor tests the name for substrings taken from the static string table and fills in flags,
 * a variant, an index and two cleaned names. buildKey and buildVariant put keys back together from
 * the same kind of parts. lookupValue tries a series of shorter keys against a Settings2 until one
 * is found. The static mode, set to 0 when the class loads, changes which suffixes the key
 * builders add.
 */
package unnamed;

import geom.Point3;

/**
 * Represents a parsed property entry with all its identification information.
 */
public class EntryDescriptor {
    /**
     * The source name with every marker and its section removed by stripMarkers.
     */
    public String name;
    public String source;
    /**
     * cleanName output that keeps the strings[26] and strings[4] markers but drops the section.
     */
    public String displayName;
    public boolean primary;
    public boolean secondary;
    public boolean tagged;
    public boolean marked;
    public boolean ranged;
    /**
     * -1 when no variant marker is present; otherwise 1 or 2.
     */
    public int variant;
    /**
     * -1 unless parseIndex finds a number.
     */
    public int index;
    public boolean flipped;
    
    /**
     * Shared by every instance and by the static key builders, so changing it through setMode
     * affects all later keys.
     */
    private static int mode;
    
    /**
     * Creates a new EntryDescriptor from a property name.
     */
    public EntryDescriptor(String entryName) {
        this.source = entryName;
        this.primary = source.contains(strings[31]);
        this.secondary = source.contains(strings[29]);
        this.tagged = source.contains(strings[9]);
        this.variant = -1;
        // The variant 2 test runs second, so a name that contains both markers gets variant 2.
        if (source.contains(strings[22])) this.variant = 1;
        if (source.contains(strings[23])) this.variant = 2;
        this.index = parseIndex(source);
        this.marked = source.contains(strings[14]);
        this.ranged = source.contains(strings[24]);
        this.name = stripMarkers(source);
        this.displayName = cleanName(source, true, false);
        this.flipped = source.contains(strings[11]);
    }
    
    public static EntryDescriptor forName(String entryName) {
        return new EntryDescriptor(entryName);
    }
    
    public static EntryDescriptor lookup(String entryName) {
        return forName(entryName);
    }
    
    /**
     * Parses the numeric index from a property name.
     */
    public static int parseIndex(String raw) {
        // If strings[3] is present, takes the text after the first strings[6] split and before
        // strings[20], then parses it as an int. Integer.parseInt throws NumberFormatException if
        // that text is not a number.
        int index = -1;
        String working = "";
        if (raw.contains(strings[3])) {
            String[] parts = raw.split(strings[6]);
            working = strings[2];
            String numPart = parts[1].split(strings[20])[0];
            index = Integer.parseInt(numPart);
            working += numPart + "";
        }
        return index;
    }
    
    /**
     * Extracts the section portion from a property name.
     */
    public static String extractSection(String raw) {
        // The result includes the leading strings[2], so callers can remove the whole section with
        // a single replace. It is empty when strings[2] is absent.
        String section = "";
        if (raw.contains(strings[2])) {
            String[] parts = raw.split(strings[1]);
            String secPart = parts[1].split(strings[18])[0];
            section = strings[2] + secPart + "";
        }
        return section;
    }
    
    /**
     * Cleans a property name by removing markers.
     */
    public static String cleanName(String raw, boolean keepDivYear, boolean keepSections) {
        // Always removes strings[15] and strings[12]. The two flags only decide whether the
        // strings[26] and strings[4] markers and the section are also removed.
        String result = raw;
        result = result.replace(strings[15], "");
        result = result.replace(strings[12], "");
        if (!keepDivYear) {
            result = result.replace(strings[26], "");
            result = result.replace(strings[4], "");
        }
        if (!keepSections) {
            result = result.replace(extractSection(raw), "");
        }
        return result;
    }
    
    /**
     * Strips all standard markers from a property name.
     */
    public static String stripMarkers(String raw) {
        // The section is read from the unmodified name, so it still matches the text before the
        // other markers are removed.
        String section = extractSection(raw);
        String result = raw;
        result = result.replace(strings[15], "");
        result = result.replace(strings[12], "");
        result = result.replace(strings[26], "");
        result = result.replace(strings[4], "");
        result = result.replace(strings[32], "");
        result = result.replace(strings[10], "");
        result = result.replace(strings[17], "");
        result = result.replace(strings[7], "");
        result = result.replace(strings[13], "");
        result = result.replace(section, "");
        return result;
    }
    
    /**
     * Builds a settings key for looking up values.
     */
    public static String buildKey(String barType, int variant, int index, boolean tagged, boolean primary, boolean flipped, boolean absMode, boolean relMode) {
        // Has three branches. If barType equals strings[5], the key gets only the variant and
        // index suffixes. If flipped is set, it gets strings[27], the variant, the index and the
        // absMode suffix. Otherwise it uses the general form, which can add more suffixes.
        String key = strings[16];
        int tmpMode = mode;
        if (strings[5].equals(barType)) {
            key += strings[33];
            // Variant 1 appends strings[26], plus strings[4] when mode is non-zero. Variant 2
            // appends strings[4]. Any other value, such as -1, appends nothing.
            switch (variant) {
                case 1:
                    key += strings[26];
                    if (tmpMode != 0) key += strings[4];
                    break;
                case 2:
                    key += strings[4];
                    break;
            }
            if (index != -1) key += strings[2] + index + "";
            return key;
        }
        if (flipped) {
            key += strings[27];
            switch (variant) {
                case 1:
                    key += strings[26];
                    if (tmpMode != 0) key += strings[4];
                    break;
                case 2:
                    key += strings[4];
                    break;
            }
            if (index != -1) key += strings[2] + index + "";
            if (absMode) key += strings[15];
            return key;
        }
        if (primary) key += strings[31];
        key += "" + barType;
        // The tagged or untagged suffix is added only for non-primary bar types whose lowercase
        // form contains neither strings[0] nor strings[8].
        if (!primary && !barType.toLowerCase().contains(strings[0]) && !barType.toLowerCase().contains(strings[8])) {
            key += tagged ? strings[7] : strings[30];
        }
        switch (variant) {
            case 1:
                key += strings[26];
                if (tmpMode != 0) key += strings[4];
                break;
            case 2:
                key += strings[4];
                break;
        }
        if (index != -1) key += strings[2] + index + "";
        if (absMode) key += strings[15];
        // The relMode suffix exists only in this general branch and is skipped for primary keys.
        if (!primary) {
            if (relMode) key += strings[12];
        }
        return key;
    }
    
    /**
     * Builds a prefixed key with variant and index suffixes.
     */
    public static String buildVariant(String name, int variant, int index) {
        // modeOffset is 120 when mode is 0, so here strings[4] follows strings[26] only when mode
        // is 0. This is the reverse of buildKey.
        int tmpMode = modeOffset();
        String key = withPrefix(name);
        switch (variant) {
            case 1:
                key += strings[26];
                if (tmpMode == 0) key += strings[4];
                break;
            case 2:
                key += strings[4];
                break;
        }
        if (index != -1) key += strings[2] + index + "";
        return key;
    }
    
    /**
     * Adds the standard prefix to a property name.
     */
    public static String withPrefix(String raw) {
        // A case-insensitive match on strings[19] returns strings[21] as it is, with no prefix.
        if (strings[19].equalsIgnoreCase(raw)) {
            return strings[21];
        }
        String prefix = strings[28] + strings[25] + "";
        return prefix + raw;
    }
    
    /**
     * Looks up a value using multiple key variations.
     */
    public static Object lookupValue(Settings2 settings, String name, int variant, int index, boolean tagged, boolean primary, boolean flipped, boolean absMode, boolean relMode) {
        // Tries the keys from most to least specific and returns the first one present. For
        // example, variant 2 and index 3 try (2,3), then (-1,3), then (-1,-1). Returns null if
        // none of them is present.
        String key = buildKey(name, variant, index, tagged, primary, flipped, absMode, relMode);
        if (settings.containsKey(key)) return settings.get(key);
        key = buildKey(name, -1, index, tagged, primary, flipped, absMode, relMode);
        if (settings.containsKey(key)) return settings.get(key);
        key = buildKey(name, -1, -1, tagged, primary, flipped, absMode, relMode);
        if (settings.containsKey(key)) return settings.get(key);
        return null;
    }
    
    /**
     * Looks up an entry using the entry descriptor.
     */
    public static Object lookupEntry(Settings2 settings, EntryDescriptor entry) {
        // Passes the entry's secondary flag in the flipped position, and absMode and relMode as
        // false.
        return lookupValue(settings, entry.name, entry.variant, entry.index, entry.tagged, entry.primary, entry.secondary, false, false);
    }
    
    /**
     * Checks if a value is within a specified range.
     */
    public static int checkRange(Settings2 settings, String name, int variant, int index, Point3 range) {
        int tmpMode = mode;
        // Returns -1 for null arguments or a missing value, 1 when the value lies strictly between
        // range.x and range.y, and 0 otherwise. The cast throws ClassCastException if the stored
        // value is not a Double.
        if (settings == null || name == null || range == null) return -1;
        Object rawValue = lookupValue(settings, name, variant, index, false, false, false, false, false);
        if (rawValue == null) return -1;
        double value = (Double) rawValue;
        String key = buildKey(name, variant, index, false, false, false, false, false);
        // Angular values also match when shifted down by PI. For example, 4.0 with range (0.5,
        // 1.0) gives 4.0 - 3.14159 = 0.858, which returns 1.
        if (Settings4.isAngularKey(key)) {
            double tmpValue = value;
            if (tmpValue < 0.0) {
                tmpValue += Math.PI;
                if (tmpMode != 0) tmpValue -= Math.PI;
            }
            while (tmpValue > Math.PI) tmpValue -= Math.PI;
            if (value > range.x && value < range.y) return 1;
            if (value - Math.PI > range.x && value - Math.PI < range.y) return 1;
            return 0;
        }
        if (value > range.x && value < range.y) return 1;
        return 0;
    }
    
    public static void setMode(int newMode) { mode = newMode; }
    public static int getMode() { return mode; }
    /**
     * Mode 0 gives 120 & 120 = 120; any other mode gives 0.
     */
    public static int modeOffset() { return (mode == 0 ? 120 : 0) & 120; }
    
    /**
     * Filled once by the static initializer; every marker and key part above is read from it by
     * index.
     */
    private static final String[] strings;

    static {
        // Unpacks the length-prefixed, XOR-masked string table
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 5;
        // Puts mode at 0 before any key is built.
        setMode(0);
        int[] mask = {30, 20, 1, 99, 19, 117, 66};
        int key = 40;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int n = 0;
            do {
                // Each character is XORed with the current key combined with a seven-entry mask
                // that repeats by position.
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each segment gives the next segment's length.
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // Two packed sources are read: the first with key 40 and a first segment length of 5,
            // the second with key 81 and a first segment length of 4. The loop stops after the
            // second.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 4;
            key = 81;
            lastPart = true;
            pos = -1;
        }
        strings = decoded;
    }
}
