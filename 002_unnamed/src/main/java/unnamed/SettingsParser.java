/*
 * Parses a settings string into a display mode, two sizes and a 3D offset, and records which of
 * them the string supplied. The constructor runs parse once: LineRenderer.parseSettings turns the
 * text into a store, and each entry's lower-cased key is matched against a decoded key table. A
 * recognized entry fills one field and its *Set flag, while an unrecognized key marks the result
 * invalid. The getters then expose the outcome; unsupplied fields keep their defaults of
 * DISPLAY_HIDDEN, zero sizes and a null offset.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import geometry.Point3f;

public class SettingsParser
{
    private byte   mode  = Cylinder.DISPLAY_HIDDEN;
    private double     sizeA   = 0;
    private double     sizeB   = 0;
    /**
     * Stays null until an offset entry is parsed, so check isOffsetSet() before calling
     * getOffset().
     */
    private Point3f offset;
    
    /**
     * Each *Set flag turns true only when its key appears, letting callers tell a supplied zero or
     * hidden mode apart from a default.
     */
    private boolean modeSet;
    private boolean sizeASet;
    private boolean sizeBSet;
    private boolean offsetSet;
    
    /**
     * False once any entry carries an unrecognized key, otherwise true; it is also true for null
     * or empty input and for a null store.
     */
    private boolean valid;
    
    /**
     * Eight interned strings: slots 0, 2, 3 and 5 are compared with lower-cased keys, and slots 1,
     * 4 and 6 with raw mode values.
     */
    private static final String[] keys = decodeKeys();
    
    public SettingsParser(String s)
    {
        valid = parse(s);
    }
    
    /**
     * Returns true without touching any field for a null or empty string, and also when
     * parseSettings gives back null.
     */
    private boolean parse(String s)
    {
        String[] flags = KeyTable.flags();
        if (s != null && !"".equals(s)) {
        final SettingsStore store = LineRenderer.parseSettings(s);
        boolean result = true;
        if (store != null) {
            // A raw iterator; each key and value is cast to String, so a store holding other types
            // fails with ClassCastException.
            final Iterator iterator = store.entries().iterator();
            // when set, the next pass checks for another entry instead of reading one
            boolean checkNext = flags != null;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        return result;
                    }
                    checkNext = false;
                    continue;
                }
                final Map.Entry entry = (Map.Entry) iterator.next();
                final String key = (String) entry.getKey();
                final String value = (String) entry.getValue();
                // Leaving a labelled block runs the code after it. So break sizeBKey reaches the
                // sizeB assignment, break offsetKey the offset parsing, and break unknownKey the
                // invalid-entry handling, while a plain break from the switch reaches the sizeA
                // assignment.
                unknownKey: {
                    offsetKey: {
                        sizeBKey: {
                            final String lowerKey = key.toLowerCase();
                            // Keys are dispatched by hashCode and then confirmed with equals; a
                            // hash hit whose text differs is handled as an unknown key.
                            switch (lowerKey.hashCode()) {
                                case -1364013995: {
                                    if (!lowerKey.equals(SettingsParser.keys[3])) {
                                        break unknownKey;
                                    }
                                    break offsetKey;
                                }
                                case -1221029593: {
                                    if (!lowerKey.equals(SettingsParser.keys[2])) {
                                        break unknownKey;
                                    }
                                    break sizeBKey;
                                }
                                case -938578798: {
                                    if (!lowerKey.equals(SettingsParser.keys[0])) {
                                        break unknownKey;
                                    }
                                    break;
                                }
                                case 1369963679: {
                                    if (!lowerKey.equals(SettingsParser.keys[5])) {
                                        break unknownKey;
                                    }
                                    // Set before the value is checked, so even an unrecognized
                                    // mode value counts as supplied.
                                    this.modeSet = true;
                                    hiddenMode: {
                                        alternateMode: {
                                            // Mode values are not lower-cased, so a value
                                            // differing only in case goes through the default case
                                            // to the hidden mode.
                                            switch (value.hashCode()) {
                                                case -1081415738: {
                                                    // keys[7] selects the hidden mode, as any unmatched value does
                                                    break hiddenMode;
                                                }
                                                case -200930079: {
                                                    if (!value.equals(SettingsParser.keys[1])) {
                                                        break hiddenMode;
                                                    }
                                                    this.mode = Cylinder.DISPLAY_NORMAL;
                                                    if (flags == null) {
                                                        break;
                                                    }
                                                    checkNext = true;
                                                    continue;
                                                }
                                                case 68274948: {
                                                    if (!value.equals(SettingsParser.keys[6])) {
                                                        break hiddenMode;
                                                    }
                                                    break;
                                                }
                                                case 1211815219: {
                                                    if (!value.equals(SettingsParser.keys[4])) {
                                                        break hiddenMode;
                                                    }
                                                    break alternateMode;
                                                }
                                                default: {
                                                    break hiddenMode;
                                                }
                                            }
                                            // Reached by the plain break after the value equals
                                            // keys[6].
                                            this.mode = Cylinder.DISPLAY_EXTENDED;
                                            if (flags != null) {
                                                checkNext = true;
                                                continue;
                                            }
                                        }
                                        // Reached through break alternateMode when the value
                                        // equals keys[4].
                                        this.mode = Cylinder.DISPLAY_ALTERNATE;
                                        if (flags != null) {
                                            checkNext = true;
                                            continue;
                                        }
                                    }
                                    // Reached through break hiddenMode for the keys[7] hash, for a
                                    // hash hit whose text does not match, and for any other value.
                                    this.mode = Cylinder.DISPLAY_HIDDEN;
                                    if (flags == null) {
                                        break;
                                    }
                                    checkNext = true;
                                    continue;
                                }
                                default: {
                                    break unknownKey;
                                }
                            }
                            // Parsed as a float and then widened to double, so "0.1" is stored as
                            // 0.10000000149011612; a non-numeric value throws
                            // NumberFormatException out of the constructor.
                            this.sizeA = Float.parseFloat(value);
                            this.sizeASet = true;
                            if (flags != null) {
                                checkNext = true;
                                continue;
                            }
                        }
                        // Uses the same float parsing and widening as sizeA.
                        this.sizeB = Float.parseFloat(value);
                        this.sizeBSet = true;
                        if (flags != null) {
                            checkNext = true;
                            continue;
                        }
                    }
                    // Splits on single spaces and needs at least three tokens. A doubled space
                    // yields an empty token that fails parseFloat, and fewer than three tokens
                    // throw ArrayIndexOutOfBoundsException.
                    final String[] split = value.split(" ");
                    // Reorders and negates: "1 2 3" gives the constructor -1, 3, 2, that is minus
                    // the first token, then the third, then the second.
                    this.offset = new Point3f(-Float.parseFloat(split[0].trim()), Float.parseFloat(split[2].trim()), Float.parseFloat(split[1].trim()));
                    this.offsetSet = true;
                    if (flags != null) {
                        checkNext = true;
                        continue;
                    }
                }
                // An unrecognized key marks the parse invalid but does not stop it; the entries
                // after it are still read.
                result = false;
                checkNext = true;
            }
        }
        return result;
        }
        return true;
    }

    public byte getMode() {
        return this.mode;
    }
    
    public double getSizeA() {
        return this.sizeA;
    }
    
    public double getSizeB() {
        return this.sizeB;
    }
    
    public Point3f getOffset() {
        return this.offset;
    }
    
    public boolean isModeSet() {
        return this.modeSet;
    }
    
    public boolean isSizeASet() {
        return this.sizeASet;
    }
    
    public boolean isSizeBSet() {
        return this.sizeBSet;
    }
    
    public boolean isOffsetSet() {
        return this.offsetSet;
    }
    
    /**
     * True only for the normal, alternate and extended mode constants.
     */
    public boolean isVisible() {
        return this.mode == Cylinder.DISPLAY_NORMAL || this.mode == Cylinder.DISPLAY_ALTERNATE || this.mode == Cylinder.DISPLAY_EXTENDED;
    }
    
    public boolean isValid() {
        return this.valid;
    }
    
    /**
     * Fills the eight slots from two blocks. The first starts at slot 0 with a 6-char first
     * segment and key 11, and the count it returns is the slot where the second block begins, with
     * a 21-char first segment and key 109.
     */
    private static String[] decodeKeys() {
        final String[] array = new String[8];
        final int count = decodeBlock("", 6, 11, array, 0);
        decodeBlock("", 21, 109, array, count);
        return array;
    }
    
    // Decodes the length-prefixed segments of a block into consecutive slots of the array.
    private static int decodeBlock(final String block, int length, final int key, final String[] array, int count) {
        // Starting at -1 lets the pre-increment land on 0 for the first segment and, on later
        // rounds, step past the length char that precedes each segment.
        int n = -1;
        while (true) {
            ++n;
            final char[] charArray = block.substring(n, n + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 3;
                        break;
                    }
                    case 1: {
                        mask = 63;
                        break;
                    }
                    case 2: {
                        mask = 16;
                        break;
                    }
                    case 3: {
                        mask = 104;
                        break;
                    }
                    case 4: {
                        mask = 44;
                        break;
                    }
                    case 5: {
                        mask = 118;
                        break;
                    }
                    default: {
                        mask = 103;
                        break;
                    }
                }
                // Each char is XORed with key ^ mask, where mask cycles through seven values by
                // index % 7, so index 7 reuses the case-0 mask.
                charArray[index] ^= (char)(key ^ mask);
                ++index;
            } while (index < charArray.length);
            array[count++] = new String(charArray).intern();
            n += length;
            if (n >= block.length()) {
                // Returns the next free slot, so a second call carries on where this one stopped.
                return count;
            }
            length = block.charAt(n);
        }
    }
}
