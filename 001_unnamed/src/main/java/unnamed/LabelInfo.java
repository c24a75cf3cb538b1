/*
 * Parses a label into flags, a level, a number and cleaned names by testing it for substrings from
 * a static string table, and builds lookup keys from those same parts. The constructor derives
 * every field from the source text, and create builds a key with buildKey and then parses that key
 * back. findValue looks keys up in a PropertyMap with fallbacks, and checkInRange tests the found
 * value against an open interval, handling angular keys apart. The static initializer fills the
 * string table and clears the shared handler array before any method can run.
 */
package unnamed;

public class LabelInfo {
    public String source;
    public String cleanName;
    public String shortName;
    public boolean hasRecord;
    public boolean hasSuffix;
    public boolean hasMarker;
    public boolean isPreview;
    public boolean isCompact;
    public boolean isSpecial;
    /**
     * Stays -1 when neither level marker is present.
     */
    public int level;
    /**
     * Stays -1 when the label has no number marker.
     */
    public int number;

    /**
     * Shared by every caller; when it is non-null, a level-1 key also gets the level-2 marker
     * appended.
     */
    private static Log2[] helpers;

    public LabelInfo(String source) {
        this.source = source;

        // The source must be non-null, because contains throws NullPointerException on null.
        hasRecord = this.source.contains(strings[18]);
        hasSuffix = this.source.contains(strings[6]);
        hasMarker = this.source.contains(strings[4]);

        level = -1;
        if (this.source.contains(strings[26])) level = 1;
        // Checked after the level-1 marker, so a label holding both markers ends with level 2.
        if (this.source.contains(strings[13])) level = 2;

        number = parseNumber(this.source);
        isPreview = this.source.contains(strings[27]);
        isCompact = this.source.contains(strings[32]);
        cleanName = cleanTitle(this.source);
        // Keeps the suffix markers but removes the number prefix, since keepNumber is false.
        shortName = stripMarkers(this.source, true, false);
        isSpecial = this.source.contains(strings[19]);
    }

    public static LabelInfo forKey(String key) {
        return new LabelInfo(key);
    }

    // the label of the key that buildKey makes from these parts
    public static LabelInfo create(String label, int level, int number, boolean hasSuffix, boolean hasPseudo,
            boolean hasRecord, boolean isPreview, boolean isCompact) {
        return new LabelInfo(buildKey(label, level, number, hasSuffix, hasPseudo, hasRecord, isPreview, isCompact));
    }

    public static int parseNumber(String label) {
        int n = -1;
        // Otherwise takes the text after the first delimiter up to the next one; split treats both
        // delimiters as regular expressions. A missing piece throws ArrayIndexOutOfBoundsException
        // and non-digits throw NumberFormatException.
        if (label.contains(strings[21])) {
            String[] p = label.split(strings[23]);
            String d = p[1].split(strings[7])[0];
            n = Integer.parseInt(d);
        }
        return n;
    }

    public static String extractPrefix(String label) {
        String prefix = "";
        // The prefix is the marker plus the text between two delimiters, and it is empty when the
        // marker is absent.
        if (label.contains(strings[3])) {
            String base = strings[3] + label.split(strings[16])[1].split(strings[12])[0];
            prefix = base;
        }
        return prefix;
    }

    public static String stripMarkers(String label, boolean keepSuffix, boolean keepNumber) {
        // Two markers are always removed, the suffix markers only when keepSuffix is false, and
        // the number prefix only when keepNumber is false.
        String result = label
                .replace(strings[25], "")
                .replace(strings[0], "");

        if (!keepSuffix) {
            result = result.replace(strings[30], "")
                    .replace(strings[11], "");
        }
        if (!keepNumber) {
            result = result.replace(extractPrefix(label), "");
        }

        return result;
    }

    public static String cleanTitle(String label) {
        // The prefix is taken from the unmodified label before the markers are stripped.
        String prefix = extractPrefix(label);
        return label.replace(strings[25], "")
                .replace(strings[0], "")
                .replace(strings[30], "")
                .replace(strings[11], "")
                .replace(strings[1], "")
                .replace(strings[24], "")
                .replace(strings[10], "")
                .replace(strings[14], "")
                .replace(strings[17], "")
                .replace(prefix, "");
    }

    public static String buildKey(
            String label,
            int level,
            int number,
            boolean hasSuffix,
            boolean hasPseudo,
            boolean hasRecord,
            boolean isPreview,
            boolean isCompact
    ) {
        // Only null or non-null matters here: it decides whether level 1 adds the second marker.
        Log2[] h = getHandlers();
        String key = strings[2];

        // One special label gets a short key of base, a fixed part, level and number, with its
        // suffix, preview and compact flags ignored.
        if (strings[29].equals(label)) {
            key += strings[22];
            if (level == 1) {
                key += strings[30];
                if (h != null) key += strings[11];
            } else if (level == 2) key += strings[11];

            if (number != -1) {
                key += strings[3] + number;
            }

            return key;
        }

        // Record keys drop the label text and the suffix and compact parts, but keep preview.
        if (hasRecord) {
            key += strings[5];
            if (level == 1) {
                key += strings[30];
                if (h != null) key += strings[11];
            } else if (level == 2) key += strings[11];

            if (number != -1) {
                key += strings[3] + number;
            }
            if (isPreview) {
                key += strings[25];
            }
            return key;
        } else if (hasPseudo) {
            key += strings[9];
        }

        key += label;

        // The suffix part is added only for non-pseudo labels whose lowercase form has neither of
        // two substrings.
        if (!hasPseudo) {
            String lower = label.toLowerCase();
            if (!lower.contains(strings[33]) && !label.toLowerCase().contains(strings[31])) {
                key += hasSuffix ? strings[14] : strings[28];
            }
        }

        // The order is label, level, number, preview, compact. For example, for label x with level
        // 2, number 3 and no other flags, the key is strings[2] + x + strings[28] + strings[11] +
        // strings[3] + 3.
        if (level == 1) {
            key += strings[30];
            if (h != null) key += strings[11];
        } else if (level == 2) key += strings[11];

        if (number != -1) {
            key += strings[3] + number;
        }
        if (isPreview) {
            key += strings[25];
        }
        // Pseudo keys never get the compact marker.
        if (!hasPseudo && isCompact) {
            key += strings[0];
        }

        return key;
    }

    public static String buildBase(String label, int level, int number) {
        Log2[] h = getHandlers();
        // Begins with normalizeKey instead of the fixed base, then adds the same level and number
        // tail as buildKey.
        String key = normalizeKey(label);

        if (level == 1) {
            key += strings[30];
            if (h != null) key += strings[11];
        } else if (level == 2) key += strings[11];

        if (number != -1) {
            key += strings[3] + number;
        }

        return key;
    }

    public static String normalizeKey(String label) {
        // A case-insensitive match on one label gives a fixed key; any other label gets a prefix
        // and the pseudo part.
        if (strings[8].equalsIgnoreCase(label)) return strings[15];
        return strings[20] + strings[9] + label;
    }

    // Tries the full key, then without level, then without level and number
    public static Object findValue(
            PropertyMap map,
            String label,
            int level,
            int number,
            boolean hasSuffix,
            boolean hasPseudo,
            boolean hasRecord,
            boolean isPreview,
            boolean isCompact
    ) {
        String key = buildKey(label, level, number, hasSuffix, hasPseudo, hasRecord, isPreview, isCompact);
        if (map.hasKey(key)) return map.get((Object) key);

        // The level is dropped before the number, so a stored key that keeps the number is
        // preferred over one with neither.
        key = buildKey(label, -1, number, hasSuffix, hasPseudo, hasRecord, isPreview, isCompact);
        if (map.hasKey(key)) return map.get((Object) key);

        key = buildKey(label, -1, -1, hasSuffix, hasPseudo, hasRecord, isPreview, isCompact);
        if (map.hasKey(key)) return map.get((Object) key);

        // Returns null when none of the three keys is in the map.
        return null;
    }

    public static Object findValueFor(PropertyMap map, LabelInfo info) {
        // Uses the cleaned name and the parsed level and number; preview and compact are always
        // false.
        return findValue(map, info.cleanName, info.level, info.number, info.hasMarker, info.hasRecord, info.hasSuffix, false, false);
    }

    public static int checkInRange(PropertyMap map, String label, int level, int number, geometry2.Point3 range) {
        Log2[] h = getHandlers();

        // Returns -1 for a null argument or a missing value, 1 when inside the range, and 0
        // otherwise.
        if (map == null || label == null || range == null) return -1;
        Object raw = findValue(map, label, level, number, false, false, false, false, false);
        if (raw == null) return -1;

        // The stored value must be a Double, or this throws ClassCastException.
        double val = (Double) raw;
        // This is the full-level key even when findValue matched a fallback key.
        String key = buildKey(label, level, number, false, false, false, false, false);

        boolean isCyclic = Settings4.isAngularKey(key);

        if (isCyclic) {
            // Reduces a copy into [0, PI]; the comparison uses the raw value and its shift by PI
            double x = val;
            if (x < 0) {
                x += Math.PI;
                if (h != null) x -= Math.PI;
            }
            while (x > Math.PI) {
                x -= Math.PI;
            }
            // The bounds are exclusive. For example, with a range of (0, 1) and a value of 3.5,
            // the raw value fails, but 3.5 - PI, about 0.36, passes, so the result is 1.
            if (val > range.x && val < range.y) return 1;
            if (val - Math.PI > range.x && val - Math.PI < range.y) return 1;
            return 0;
        }

        // Non-angular values get a single open-interval test, so a value equal to range.x returns
        // 0.
        if (val > range.x && val < range.y) return 1;
        return 0;
    }

    public static void setHandlers(Log2[] helpers) {
        // Replaces the array for all callers, and null turns off the extra level marker.
        LabelInfo.helpers = helpers;
    }

    public static Log2[] getHandlers() {
        return helpers;
    }

    private static final String[] strings;

    static {
        // Key building starts with no handlers.
        setHandlers((Log2[]) null);

        // Decodes two length-prefixed blocks, each with its own key
        String[] result = new String[34];
        int index = 0;
        String data = "";
        int key = 85;
        boolean lastBlock = false;
        int count = -1;
        // The first entry of each block has a fixed length; after that, the character following
        // each entry gives the next length.
        int length = 6;
        while (true) {
            count++;
            char[] chars = data.substring(count, count + length).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The XOR mask cycles through seven values by position within the entry, combined
                // with the block key.
                switch (pos % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // The entries are stored in decoding order, and their index is how the rest of the
            // class refers to them.
            result[index++] = new String(chars).intern();
            count += length;
            // When data remains, the next character is read as a length, not as text.
            if (count < data.length()) {
                length = data.charAt(count);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block and its own key, and resets the position and length.
            data = "";
            key = 18;
            lastBlock = true;
            count = -1;
            length = 6;
        }
        strings = result;
    }
}
