/*
 * Holds a table of twenty strings that the static initializer decodes once at class load, then
 * exposes as public and private constants and through getters. It also keeps a fixed version, a
 * deprecated enabled switch and a mutable default name. `buildFlagSet` turns an item kind into
 * thirteen numbered boolean flags. Whether `FileUtils2.getFlags()` returns null decides if the
 * chosen kind's values are kept or overwritten by later cases.
 */
package unnamed;

import annotations.NonNull;

public class LicenseCheck {

    /**
     * Set from fixed slots of `stringTable` in the static block, so they can be read only after
     * class initialization has run.
     */
    public static final String headerName;
    public static final String footerName;
    public static final String titleKey;
    public static final String pathKey;
    public static final String typeKey;
    public static final String sizeKey;
    public static final String countKey;
    public static final String modeKey;
    public static final String labelKey;

    public static boolean verbose;

    /**
     * Marked non-null and taken from table slots 7, 8 and 5, so every one of the twenty slots must
     * end up filled.
     */
    @NonNull
    private static final String tagName;
    @NonNull
    private static final String prefixName;
    @NonNull
    private static final String suffixName;

    private static final String primaryKey;
    private static final String baseKey;

    private static final String auxiliaryName;

    /**
     * Indexed directly by the getters and field assignments; slots 0 to 19 are all referenced
     * somewhere in the class.
     */
    private static final String[] stringTable;

    private static final int VERSION_MAJOR = 1;
    private static final int VERSION_MINOR = 3;

    /**
     * Built from the constants once, as 1.3, and shared by every caller of `getVersion`.
     */
    private static final Version version;

    public static Version getVersion() {
        return version;
    }

    /**
     * Any text that parses to major 0 and minor 0 is reported as null instead of a `Version`, so
     * callers must check the result.
     */
    public static Version parseVersion(final String text) {
        Version version = Version.parse(text);
        if (version.major == 0 && version.minor == 0)
            return null;
        return version;
    }

    /**
     * The static block sets this to true, so it starts enabled until `setEnabled(false)` is
     * called.
     */
    @Deprecated
    protected static boolean enabled;

    @Deprecated
    public static void setEnabled(final boolean enable) {
        enabled = enable;
    }

    @Deprecated
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Protected so that it can only be subclassed; all behaviour is static.
     */
    protected LicenseCheck() {
    }

    /**
     * Public and mutable, starting as table slot 17; any caller can replace it for everyone.
     */
    public static String defaultName;

    @NonNull
    public static String getPrimaryKeyName() {
        return primaryKey;
    }

    /**
     * Like the other getters, this returns a table slot that no field holds; here it is slot 13.
     */
    @NonNull
    public static String getSecondaryKeyName() {
        return stringTable[13];
    }

    @NonNull
    public static String getTertiaryKeyName() {
        return stringTable[4];
    }

    @NonNull
    public static String getQuaternaryKeyName() {
        return stringTable[2];
    }

    @NonNull
    public static String getQuinaryKeyName() {
        return stringTable[16];
    }

    /**
     * Unlike its neighbours, this one is not marked non-null; it returns slot 11.
     */
    public static String getLabelName() {
        return stringTable[11];
    }

    /**
     * Starts with flags 1 to 13 all true. A switch on a null kind throws `NullPointerException`.
     */
    public static SettingsStore buildFlagSet(final ItemKind2 kind) {
        SettingsStore store = new SettingsStore();

        // Only tested for null. When it is null, each named case falls through, and every case
        // after it rewrites all thirteen flags. As a result, any kind except NULL or default ends
        // with TagElements' values: flags 1 and 8 false, the rest true.
        int[] ids = FileUtils2.getFlags();

        // Initialize all with true first
        store.put(1, true);
        store.put(2, true);
        store.put(3, true);
        store.put(4, true);
        store.put(5, true);
        store.put(6, true);
        store.put(7, true);
        store.put(8, true);
        store.put(9, true);
        store.put(10, true);
        store.put(11, true);
        store.put(12, true);
        store.put(13, true);

        // Each kind overwrites all flags; the null checks on ids decide whether the next kind's values follow
        switch (kind) {
        // Keeps the all-true starting set.
        case NULL:
        default:
            return store;

        case Subscriptions:
            store.put(1, false);
            store.put(2, false);
            store.put(3, true);
            store.put(4, false);
            store.put(5, true);
            store.put(6, true);
            store.put(7, true);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, true);
            store.put(12, false);
            store.put(13, false);
            // For example, with non-null ids, Subscriptions returns flags 3, 5, 6, 7 and 11 true,
            // the rest false.
            if (ids != null)
                return store;

        case ImportedFiles:
            store.put(1, false);
            store.put(2, false);
            store.put(3, true);
            store.put(4, false);
            store.put(5, true);
            store.put(6, true);
            store.put(7, true);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, true);
            store.put(12, false);
            store.put(13, true);
            if (ids != null)
                return store;

        case RecycleBin:
            store.put(1, false);
            store.put(2, false);
            store.put(3, true);
            store.put(4, false);
            store.put(5, false);
            store.put(6, false);
            store.put(7, true);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, true);
            store.put(12, false);
            store.put(13, false);
            if (ids != null)
                return store;

        case ViewportObjects:
            store.put(1, false);
            store.put(2, false);
            store.put(3, false);
            store.put(4, true);
            store.put(5, true);
            store.put(6, false);
            store.put(7, true);
            store.put(8, true);
            store.put(9, true);
            store.put(10, false);
            store.put(11, true);
            store.put(12, false);
            store.put(13, false);
            if (ids != null)
                return store;

        case AutoloadFiles:
            store.put(1, false);
            store.put(2, false);
            store.put(3, true);
            store.put(4, false);
            store.put(5, false);
            store.put(6, false);
            store.put(7, false);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, false);
            store.put(12, false);
            store.put(13, false);
            if (ids != null)
                return store;

        case DacElements:
            store.put(1, false);
            store.put(2, true);
            store.put(3, true);
            store.put(4, false);
            store.put(5, true);
            store.put(6, true);
            store.put(7, true);
            store.put(8, false);
            store.put(9, true);
            store.put(10, true);
            store.put(11, true);
            store.put(12, true);
            store.put(13, true);
            if (ids != null)
                return store;

        case ConnectedImports:
            store.put(1, false);
            store.put(2, false);
            store.put(3, false);
            store.put(4, false);
            store.put(5, true);
            store.put(6, false);
            store.put(7, false);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, false);
            store.put(12, false);
            store.put(13, false);
            if (ids != null)
                return store;

        case ValidationProcess:
            store.put(1, false);
            store.put(2, false);
            store.put(3, false);
            store.put(4, false);
            store.put(5, false);
            store.put(6, false);
            store.put(7, false);
            store.put(8, false);
            store.put(9, false);
            store.put(10, false);
            store.put(11, false);
            store.put(12, false);
            store.put(13, false);
            if (ids != null)
                return store;

        // Writes no flags, so with non-null ids it returns the all-true set. With null ids it
        // takes TagElements' values.
        case PlanningImports:
            if (ids != null)
                return store;

        // Last case, with no return of its own; control reaches the final `return store`.
        case TagElements:
            store.put(1, false);
            store.put(2, true);
            store.put(3, true);
            store.put(4, true);
            store.put(5, true);
            store.put(6, true);
            store.put(7, true);
            store.put(8, false);
            store.put(9, true);
            store.put(10, true);
            store.put(11, true);
            store.put(12, true);
            store.put(13, true);
        }
        return store;
    }

    static  {
        // Decodes the string table from two encoded seeds
        String[] strings = new String[20];
        // `index` is the next free slot. `shift` is mixed into every character's mask for the
        // current seed. `key` is the length of the next segment, 20 for the first one.
        int index = 0, shift = 14;
        char key = 20;
        String seed = "";
        int posLimit = seed.length();
        boolean lastSeed = false;
        // Starts at -1 because the loop increments before reading. After each segment the
        // increment steps past the length character that precedes the next segment.
        int pos = -1;
        while (true) {
            pos++;
            String segment = seed.substring(pos, pos + key);
            char[] chars = segment.toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask depends on the character's position within its segment, cycling every
                // seven characters. For example, positions 0 and 7 use the same mask.
                switch (i % 7) {
                case 0: mask = 0x1D; break;
                case 1: mask = 0x8; break;
                case 2: mask = 0x75; break;
                case 3: mask = 0x19; break;
                case 4: mask = 0x4C; break;
                case 5: mask = 0x1A; break;
                default: mask = 0x3C; break;
                }
                // Each character is XORed with both the seed's shift and the position mask.
                // Applying the same XOR again would restore the stored character.
                chars[i] = (char) (chars[i] ^ (shift ^ mask));
                i++;
            } while (i < chars.length);
            // Interned, so equal decoded names share one instance. Exceeding twenty segments in
            // total would overflow the array.
            strings[index++] = new String(chars).intern();
            // Moves to the character that gives the next segment's length. If the seed has no such
            // character, decoding of this seed ends.
            pos += key;
            if (pos < posLimit) {
                key = seed.charAt(pos);
                continue;
            }
            // The second seed is the final one, so the loop ends once it is used up.
            if (lastSeed)
                break;
            // Switches to the second seed, with shift 65 and a first segment length of 32 (the
            // value of `' '`).
            seed = "";
            posLimit = seed.length();
            key = ' ';
            pos = -1;
            shift = 65;
            lastSeed = true;
        }

        // Must be assigned before the field assignments below, which all read from it.
        stringTable = strings;

        countKey = stringTable[9];
        labelKey = stringTable[14];
        suffixName = stringTable[5];
        primaryKey = stringTable[1];
        sizeKey = stringTable[3];
        tagName = stringTable[7];
        titleKey = stringTable[0];
        typeKey = stringTable[6];
        pathKey = stringTable[12];
        prefixName = stringTable[8];
        auxiliaryName = stringTable[10];
        // Slot 1 is shared with `primaryKey`, so both hold the same string.
        baseKey = stringTable[1];
        modeKey = stringTable[15];
        headerName = stringTable[18];
        footerName = stringTable[19];
        enabled = true;
        version = new Version(VERSION_MAJOR, VERSION_MINOR);
        verbose = false;
        defaultName = stringTable[17];
    }
}
