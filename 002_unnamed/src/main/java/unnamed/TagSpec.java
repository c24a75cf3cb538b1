/*
 * Parses a tag string into marker flags, a rank and a numeric index, and builds lookup keys from
 * those parts to fetch values from a SettingsStore. The constructor fills its fields through
 * parseNumber, stripTokens and stripDecorations. lookupTag passes those fields to lookupValue,
 * which calls buildKey with less and less specific arguments. classify reuses that lookup to test
 * a Double angle against an interval. The marker tokens and fixed key pieces come from the static
 * pool array, which the static initializer fills once at class load; the static table only decides
 * whether rank 1 also gets the rank 2 suffix.
 */
package unnamed;


public class TagSpec {
    /**
     * Kept unchanged; every derived field below is computed from it, so later changes to it do not
     * update them.
     */
    public String rawValue;
    public String baseName;
    public String strippedName;
    /**
     * -1 when neither rank marker is present, otherwise 1 or 2.
     */
    public int rank;
    /**
     * -1 when no index marker is found, see parseNumber.
     */
    public int index;
    public boolean hasStarMark;
    public boolean hasRootMark;
    public boolean hasMidMark;
    public boolean hasTrailMark;
    public boolean hasAltMark;
    public boolean hasSideMark;

    public TagSpec(String rawValue) {
        this.rawValue = rawValue;
        this.hasMidMark = this.rawValue.contains(pool[13]);
        this.hasAltMark = this.rawValue.contains(pool[20]);
        this.hasSideMark = this.rawValue.contains(pool[21]);
        this.rank = -1;
        // The pool[30] test runs after this one, so a value holding both markers ends with rank 2.
        if (this.rawValue.contains(pool[31])) {
            this.rank = 1;
        }
        if (this.rawValue.contains(pool[30])) {
            this.rank = 2;
        }
        this.index = TagSpec.parseNumber(this.rawValue);
        this.hasStarMark = this.rawValue.contains(pool[7]);
        this.hasRootMark = this.rawValue.contains(pool[1]);
        this.baseName = TagSpec.stripTokens(this.rawValue);
        this.strippedName = TagSpec.stripDecorations(this.rawValue, true, false);
        this.hasTrailMark = this.rawValue.contains(pool[23]);
    }


    /**
     * Takes the text after the first pool[27] split and before the first pool[9] split, then
     * parses it; split treats its argument as a regex. A missing second piece throws
     * ArrayIndexOutOfBoundsException, and non-digit text throws NumberFormatException.
     */
    public static int parseNumber(String s) {
        int number = -1;
        String indexStr = "";
        if (s.contains(pool[2])) {
            String numPart = s.split(pool[27])[1].split(pool[9])[0];
            number = Integer.parseInt(numPart);
            indexStr = pool[19] + numPart + "";
        }
        return number;
    }

    /**
     * Returns the index suffix, pool[19] followed by the text between the pool[24] and pool[10]
     * splits, or an empty string when pool[19] is absent, in which case the later replace of it
     * changes nothing.
     */
    public static String extractBase(String s) {
        String base = "";
        if (s.contains(pool[19])) {
            String cleaned = s.split(pool[24])[1].split(pool[10])[0];
            base = pool[19] + cleaned + "";
        }
        return base;
    }

    /**
     * Always removes the star and root markers; keepRank keeps the two rank markers and keepIndex
     * keeps the index suffix found by extractBase.
     */
    public static String stripDecorations(String s, boolean keepRank, boolean keepIndex) {
        String result = s.replace(pool[7], "").replace(pool[1], "");
        if (!keepRank) {
            result = result.replace(pool[31], "").replace(pool[30], "");
        }
        if (!keepIndex) {
            result = result.replace(TagSpec.extractBase(s), "");
        }
        return result;
    }

    /**
     * Removes every known marker plus the index suffix, leaving the bare name used as baseName and
     * as the base argument of buildKey.
     */
    public static String stripTokens(String s) {
        String base = TagSpec.extractBase(s);
        return s.replace(pool[7], "")
                .replace(pool[1], "")
                .replace(pool[31], "")
                .replace(pool[30], "")
                .replace(pool[6], "")
                .replace(pool[12], "")
                .replace(pool[33], "")
                .replace(pool[21], "")
                .replace(pool[17], "")
                .replace(base, "");
    }

    /**
     * Has three exits: a fixed key when base equals pool[25], a modeFlag key that ignores base,
     * and a general key built from base. In each rank switch, rank 1 falls through to add the rank
     * 2 suffix as well unless table is null, and any rank other than 1 or 2 adds nothing.
     */
    public static String buildKey(String base, int rank, int index, boolean appendOrtho, boolean mode, boolean modeFlag, boolean appendStar, boolean allowAdjacency) {
        String base_str = pool[26];
        if (pool[25].equals(base)) {
            base_str = base_str + pool[18];
            switch (rank) {
                case 1: {
                    base_str = base_str + pool[15];
                    if (table == null) break;
                }
                case 2: {
                    base_str = base_str + pool[28];
                }
            }
            if (index != -1) {
                // For index 3 this appends pool[19] and then "3"; -1 appends nothing.
                base_str = base_str + pool[19] + String.valueOf(index) + "";
            }
            return base_str;
        }
        if (modeFlag) {
            base_str = base_str + pool[3];
            switch (rank) {
                case 1: {
                    base_str = base_str + pool[31];
                    if (table == null) break;
                }
                case 2: {
                    base_str = base_str + pool[30];
                }
            }
            if (index != -1) {
                base_str = base_str + pool[19] + String.valueOf(index) + "";
            }
            if (appendStar) {
                base_str = base_str + pool[11];
            }
            return base_str;
        }
        if (mode) {
            base_str = base_str + pool[13];
        }
        base_str = base_str + "" + base;
        // The appendOrtho suffix choice is skipped when mode is set or the lowercased base already
        // holds pool[22] or pool[16].
        if (!mode && !base.toLowerCase().contains(pool[22]) && !base.toLowerCase().contains(pool[16])) {
            base_str = base_str + (appendOrtho ? pool[29] : pool[0]);
        }
        switch (rank) {
            case 1: {
                base_str = base_str + pool[31];
                if (table == null) break;
            }
            case 2: {
                base_str = base_str + pool[30];
            }
        }
        if (index != -1) {
            base_str = base_str + pool[19] + String.valueOf(index) + "";
        }
        if (appendStar) {
            base_str = base_str + pool[7];
        }
        // The adjacency suffix is only added to keys built without mode.
        if (!mode && allowAdjacency) {
            base_str = base_str + pool[4];
        }
        return base_str;
    }

    /**
     * Same rank and index suffixes as buildKey, but on the prefix chosen by prefixKey.
     */
    public static String buildIndexedKey(String raw, int rank, int index) {
        String base = TagSpec.prefixKey(raw);
        switch (rank) {
            case 1: {
                base = base + pool[31];
                if (table == null) break;
            }
            case 2: {
                base = base + pool[30];
            }
        }
        if (index != -1) {
            base = base + pool[19] + String.valueOf(index) + "";
        }
        return base;
    }

    public static String prefixKey(String raw) {
        // The case-insensitive match on pool[8] returns the fixed pool[14] key; any other input is
        // prefixed.
        if (!pool[8].equalsIgnoreCase(raw)) {
            return pool[32] + pool[5] + "" + raw;
        }
        return pool[14];

    }

    /**
     * Tries three keys in order: full rank and index, then rank -1 with the index, then both -1,
     * returning the first present value or null. For rank 2 and index 3 the key with both falls
     * back to the one with only index 3, then to the bare key.
     */
    public static Object lookupValue(SettingsStore map, String baseName, int rank, int index,
                                     boolean appendOrtho, boolean mode, boolean modeFlag, boolean appendStar, boolean allowAdjacency) {
        String key = TagSpec.buildKey(baseName, rank, index, appendOrtho, mode, modeFlag, appendStar, allowAdjacency);
        if (map.containsKey(key)) {
            return map.get((Object) key);
        }
        key = TagSpec.buildKey(baseName, -1, index, appendOrtho, mode, modeFlag, appendStar, allowAdjacency);
        if (map.containsKey(key)) {
            return map.get((Object) key);
        }
        key = TagSpec.buildKey(baseName, -1, -1, appendOrtho, mode, modeFlag, appendStar, allowAdjacency);
        if (map.containsKey(key)) {
            return map.get((Object) key);
        }
        return null;
    }

    public static Object lookupTag(SettingsStore map, TagSpec spec) {
        // Maps hasSideMark to appendOrtho, hasMidMark to mode and hasAltMark to modeFlag; star and
        // adjacency suffixes are never requested here.
        return TagSpec.lookupValue(map, spec.baseName, spec.rank, spec.index, spec.hasSideMark, spec.hasMidMark, spec.hasAltMark, false, false);
    }

    /**
     * Returns -1 for null inputs or no stored value, 1 when the angle lies strictly between
     * interval.x and interval.y, otherwise 0. The stored value must be a Double or the cast throws
     * ClassCastException.
     */
    public static int classify(SettingsStore map, String baseName, int rank, int index, Point2 interval) {
        if (map == null || baseName == null) return -1;
        if (interval == null) return -1;
        Object obj = TagSpec.lookupValue(map, baseName, rank, index, false, false, false, false, false);
        if (obj == null) return -1;
        double angle = (Double) obj;
        boolean b = false;
        // Rebuilds the full key with every optional flag false, so Defaults2.hasTagC sees the same
        // key as the first lookup attempt.
        String baseKey = TagSpec.buildKey(baseName, rank, index, b, b, b, false, b);
        boolean hasTagC = Defaults2.hasTagC(baseKey);
        if (hasTagC) {
            // the wrapped value is computed, but the range checks below use the raw angle
            double wrapped = angle;
            if (wrapped < 0.0d) {
                wrapped += Math.PI;
                if (table != null) {
                    wrapped -= Math.PI;
                }
            }
            while (wrapped > Math.PI) {
                wrapped -= Math.PI;
            }
            if (angle > interval.x && angle < interval.y) {
                return 1;
            } else if (angle - Math.PI > interval.x && angle - Math.PI < interval.y) {
                return 1;
            } else {
                return 0;
            }

        } else if (angle > interval.x && angle < interval.y) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Shared by all instances and read in every rank switch; the static initializer resets it to
     * null.
     */
    public static void setTable(Settings4[] table) {
        TagSpec.table = table;
    }

    public static Settings4[] getTable() {
        return TagSpec.table;
    }

    private static Settings4[] table;
    private static String[] pool;

    // decodes the string pool from two length-prefixed encoded blocks
    static {
        // Each pass reads a segment whose length is given by a prefix character. It XORs each
        // character with seed XOR a key that cycles through seven constants by position, interns
        // the result and stores it at the next pool slot.
        String[] pool = new String[34];
        int count = 0;
        String encoded = "";
        int pending = encoded.length();
        char shift = 4;
        int position = -1;
        TagSpec.setTable(null);
        outer:
        while (true) {
            int seed = 119;
            position++;
            String segment = encoded.substring(position, position + shift);
            int part = -1;
            while (true) {
                char[] decodedSeg = segment.toCharArray();

                int length = decodedSeg.length;
                int n6 = 0;
                do {
                    int n7 = 0;
                    switch (n6 % 7) {
                        case 0: {
                            n7 = 81;
                            break;
                        }
                        case 1: {
                            n7 = 47;
                            break;
                        }
                        case 2: {
                            n7 = 4;
                            break;
                        }
                        case 3: {
                            n7 = 92;
                            break;
                        }
                        case 4: {
                            n7 = 23;
                            break;
                        }
                        case 5: {
                            n7 = 19;
                            break;
                        }
                        default: {
                            n7 = 21;
                        }
                    }
                    int n8 = n6;
                    decodedSeg[n8] = (char) (decodedSeg[n8] ^ (seed ^ n7));
                    ++n6;
                } while (length > n6);
                String decoded = new String(decodedSeg).intern();
                // part starts at -1 for the first block. When that block ends, the default branch
                // switches to a second block with a new seed and prefix length, and part 0 ends
                // the whole loop once that block is used up.
                switch (part) {
                    case 0: {
                        pool[count++] = decoded;
                        if ((position += shift) < pending) {
                            shift = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        pool[count++] = decoded;
                        if ((position += shift) < pending) {
                            shift = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        pending = encoded.length();
                        shift = 3;
                        position = -1;
                        break;
                    }
                }
                seed = 62;
                position++;
                segment = encoded.substring(position, position + shift);
                part = 0;
            }
        }
        // Published only after decoding completes, so the static methods see a fully filled array.
        TagSpec.pool = pool;
    }
}
