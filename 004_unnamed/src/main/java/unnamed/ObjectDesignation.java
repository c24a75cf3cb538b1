package unnamed;

import geometry.Point22;

public class ObjectDesignation {
    public String designation;

    public String displayName;

    public String baseName;

    public boolean hasFlag;

    public int number;

    public boolean hasQualifier;

    public boolean hasSuffix;

    public boolean hasMarker;

    // -1 when no variant mark is present, otherwise 1 or 2
    public int variant;

    public boolean isAlternate;

    public boolean isSecondary;

    private static String[] table;

    private static final String[] strings;

    static {
        String[] decoded = new String[34];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 33;
        boolean lastBlob = false;
        setTable(new String[2]);
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // Each character is XORed with the key and a mask that depends on its position
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 13;
            lastBlob = true;
        }
        strings = decoded;
    }

    // ===== Standard Constructor =====

    public ObjectDesignation(String designKey) {
        this.designation = designKey;

        // Initial decomposition from raw designation string
        hasQualifier = this.designation.contains(strings[2]);
        hasSuffix = this.designation.contains(strings[20]);
        hasMarker = this.designation.contains(strings[4]);

        variant = -1;
        if (this.designation.contains(strings[31])) {
            variant = 1;
        }

        if (this.designation.contains(strings[16])) {
            variant = 2;
        }

        number = parseNumber(this.designation);

        isAlternate = this.designation.contains(strings[23]);
        isSecondary = this.designation.contains(strings[17]);

        // Derived name fields
        baseName = cleanName(this.designation);
        displayName = stripMarkers(this.designation, true, false);
        hasFlag = this.designation.contains(strings[3]);
    }

    // ===== Static Utility Methods =====

    // Numeric extraction from full designation string, -1 when there is none
    public static int parseNumber(String designKey) {
        int result = -1;

        String prefix = "";
        if (designKey.contains(strings[28])) {
            String[] fields = designKey.split(strings[8]);
            String marker = strings[7];
            String afterMarker = fields[1].split(strings[30])[0];
            result = Integer.parseInt(afterMarker);
            prefix = marker + afterMarker + prefix;
        }

        return result;
    }

    // Extracts the numbered part together with its marker, or an empty string
    public static String extractPrefix(String designKey) {
        String result = "";

        if (designKey.contains(strings[7])) {
            String[] fields = designKey.split(strings[32]);
            String marker = strings[7];
            String afterMarker = fields[1].split(strings[19])[0];
            result = marker + afterMarker + result;
        }

        return result;
    }

    // Removes marker substrings; the flags decide whether the variant marks and the numbered part stay
    public static String stripMarkers(String designKey, boolean keepFlag, boolean keepQualifier) {
        String result = designKey;

        result = result.replace(strings[23], "");
        result = result.replace(strings[17], "");

        if (!keepFlag) {
            result = result.replace(strings[31], "");
            result = result.replace(strings[16], "");
        }

        if (!keepQualifier) {
            String prefix = extractPrefix(designKey);
            result = result.replace(prefix, "");
        }

        return result;
    }

    // Full cleanup: removes all marker substrings and the numbered part to get the base name
    public static String cleanName(String designKey) {
        String prefix = extractPrefix(designKey);

        String result = designKey;
        result = result.replace(strings[9], "");
        result = result.replace(strings[13], "");
        result = result.replace(strings[1], "");
        result = result.replace(strings[6], "");
        result = result.replace(strings[29], "");
        result = result.replace(strings[11], "");
        result = result.replace(strings[25], "");
        result = result.replace(strings[18], "");
        result = result.replace(strings[22], "");
        result = result.replace(prefix, "");
        return result;
    }

    // Build the PropertyBag lookup key from decomposed designation components
    public static String buildKey(String name, int variant, int number, boolean hasFlag, boolean hasQualifier,
                                  boolean hasSuffix, boolean isAlternate, boolean isSecondary) {
        String[] tbl = getTable();

        String key = strings[10];
        if (strings[26].equals(name)) {
            key = key + strings[21];

            switch (variant) {
                case 1:
                    key = key + strings[31];
                    if (tbl == null) {
                        key = key + strings[16];
                    }
                    break;
                case 2:
                    key = key + strings[16];
                    break;
                default:
                    break;
            }

            if (number != -1) {
                String numStr = String.valueOf(number);
                key = key + strings[7] + numStr + "";
            }

            return key;
        }

        if (hasSuffix) {
            key = key + strings[5];

            switch (variant) {
                case 1:
                    key = key + strings[31];
                    if (tbl == null) {
                        key = key + strings[16];
                    }
                    break;
                case 2:
                    key = key + strings[16];
                    break;
                default:
                    break;
            }

            if (number != -1) {
                String numStr = String.valueOf(number);
                key = key + strings[7] + numStr + "";
            }

            if (isAlternate) {
                key = key + strings[23];
            }

            return key;
        }

        if (hasQualifier) {
            key = key + strings[2];
        }

        key = key + "" + name;

        if (!hasQualifier && !name.toLowerCase().contains(strings[33])
                && !name.toLowerCase().contains(strings[12])) {
            key = key + (hasFlag ? strings[4] : strings[24]);
        }

        switch (variant) {
            case 1:
                key = key + strings[31];
                if (tbl == null) {
                    key = key + strings[16];
                }
                break;
            case 2:
                key = key + strings[16];
                break;
            default:
                break;
        }

        if (number != -1) {
            String numStr = String.valueOf(number);
            key = key + strings[7] + numStr + "";
        }

        if (isAlternate) {
            key = key + strings[23];
        }

        if (!hasQualifier && isSecondary) {
            key = key + strings[17];
        }

        return key;
    }

    // Builds a key from the name prefix, the variant and the number
    public static String buildLookupKey(String name, int variant, int number) {
        String[] tbl = getTable();

        String key = buildPrefix(name);

        switch (variant) {
            case 1:
                key = key + strings[31];
                if (tbl == null) {
                    key = key + strings[16];
                }
                break;
            case 2:
                key = key + strings[16];
                break;
            default:
                break;
        }

        if (number != -1) {
            String numStr = String.valueOf(number);
            key = key + strings[7] + numStr + "";
        }

        return key;
    }

    // Build normalized key prefix portion from object name
    public static String buildPrefix(String name) {
        if (strings[27].equalsIgnoreCase(name)) {
            return strings[15];
        }

        String key = strings[0] + strings[14];
        key = key + "" + name;
        return key;
    }

    // Composite key construction and PropertyBag lookup with fallback chain
    public static Object lookupValue(PropertyBag store, String name, int variant, int number, boolean hasFlag,
                                     boolean hasQualifier, boolean hasSuffix, boolean isAlternate, boolean isSecondary) {
        String key = "";

        // Attempt 1: exact match with all components
        key = buildKey(name, variant, number, hasFlag, hasQualifier, hasSuffix, isAlternate, isSecondary);
        if (store.containsKey(key)) {
            return store.get(key);
        }

        // Attempt 2: strip variant
        key = buildKey(name, -1, number, hasFlag, hasQualifier, hasSuffix, isAlternate, isSecondary);
        if (store.containsKey(key)) {
            return store.get(key);
        }

        // Attempt 3: strip variant and number
        key = buildKey(name, -1, -1, hasFlag, hasQualifier, hasSuffix, isAlternate, isSecondary);
        if (store.containsKey(key)) {
            return store.get(key);
        }

        return null;
    }

    // Convenience wrapper: extracts fields from designation and delegates to lookupValue
    public static Object lookupEntry(PropertyBag store, ObjectDesignation design) {
        return lookupValue(store, design.baseName, design.variant, design.number, design.hasMarker,
                design.hasQualifier, design.hasSuffix, false, false);
    }

    // Returns 1 if the stored value lies within the range, 0 if not, -1 if it cannot be determined
    public static int classifyInRange(PropertyBag store, String name, int variant, int number, Point22 range) {
        String[] tbl = getTable();

        if (store == null || name == null || range == null) {
            return -1;
        }

        Object raw = lookupValue(store, name, variant, number, false, false, false, false, false);

        if (raw == null) {
            return -1;
        }

        double angularDist = (Double) raw;

        String key = buildKey(name, variant, number, false, false, false, false, false);

        if (Defaults2.hasTagC(key)) {
            double shifted = angularDist;
            if (shifted < 0.0) {
                shifted += Math.PI;
                if (tbl == null) {
                    shifted -= Math.PI;
                }
            }
            while (shifted > Math.PI) {
                shifted -= Math.PI;
            }

            if (angularDist > range.x && angularDist < range.y) {
                return 1;
            }

            double shifted2 = angularDist - Math.PI;
            if (shifted2 > range.x && shifted2 < range.y) {
                return 1;
            }

            return 0;
        }

        if (angularDist > range.x && angularDist < range.y) {
            return 1;
        }

        return 0;
    }

    public static void setTable(String[] keyTable) {
        table = keyTable;
    }

    public static String[] getTable() {
        return table;
    }
}
