/*
 * Turns line-oriented settings text into lists, arrays and SettingsStore maps, comparing keys
 * against a table of 26 strings built once when the class loads. Three table entries are exposed
 * as the KEY_ constants, and the parsers use the rest by fixed index. parseEntries and
 * collectValues walk lines, then entries, then key and value parts, and keep only the values of
 * one key; the two ToArray methods copy those lists into arrays of trimmed strings. parseIntMap
 * and parseObjectMap read one named record per line, parseNodes and parseTree build nested stores
 * from script text, and build or buildFromMap gathers four text sources into one result store.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyParser {
    public static final String KEY_PREFIX;
    public static final String KEY_VALUE;
    public static final String KEY_SUFFIX;
    /**
     * The parsers look keys up here by fixed index, so changing the order of chunks in the packed
     * data changes which key every method recognises.
     */
    private static final String[] strings;

    static {
        // Capacity 26 bounds the total number of chunks the two blocks may produce; count runs on
        // across both blocks.
        String[] decoded = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Only the first chunk of each block has a fixed length; each later length is read from
        // the character that sits right after the previous chunk.
        int chunkLength = 14;
        // Starting at -1 works because position is incremented before each chunk is cut. Trace:
        // the first chunk covers 0 to 13, the += moves position to 14, charAt(14) gives the next
        // length, and the next pass increments to 15, so that chunk starts just past its length
        // character.
        int position = -1;
        int key = 31;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();

            // each character is XORed with the block key and a seven-step mask
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 64;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // Stepping past the chunk lands on the next chunk's length character, if the block has
            // one left.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            // Once the first block is used up, the second block is loaded with its own first chunk
            // length of 17 and key 105, and lastBlock ends the loop after that block.
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            position = -1;
            key = 105;
            lastBlock = true;
        }

        strings = decoded;
        // The public constants are aliases for fixed slots in the table.
        KEY_VALUE = strings[9];
        KEY_SUFFIX = strings[22];
        KEY_PREFIX = strings[4];
    }

    /**
     * All members are static, so the class is never instantiated.
     */
    private PropertyParser() {
    }

    /**
     * Removes tabs from each line and trims it, splits it into entries, and splits each entry into
     * parts, skipping entries with fewer than two parts. Parts beyond the second are appended to
     * the value, so the value is everything after the key. Only entries whose key equals
     * strings[15] add to the result, and a null array returns null rather than an empty list.
     */
    public static List<String> parseEntries(@Nullable String[] values) {
        boolean legacyMode = DraggableTreeTable.isLegacyMode();
        if (values == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        int i = 0;
        // outside legacy mode the first pass of each loop runs before its bounds check
        boolean checkLine = legacyMode;
        while (!checkLine || i < values.length) {
            checkLine = true;
            String[] entries = values[i].replace("\t", "").trim().split("");
            int j = 0;
            boolean checkEntry = legacyMode;
            while (!checkEntry || j < entries.length) {
                checkEntry = true;
                String[] parts = entries[j].trim().split("");
                if (parts.length >= 2) {
                    String key = parts[0].trim();
                    String value = parts[1];
                    if (parts.length > 2) {
                        int k = 2;
                        boolean checkPart = legacyMode;
                        while (!checkPart || k < parts.length) {
                            checkPart = true;
                            value = value + "" + parts[k];
                            k++;
                        }
                    }

                    String trimmed = value.trim();
                    // For a matching key, the value prefixed with strings[7] is checked by
                    // Messages.isValid. A valid message adds the Messages text and, outside legacy
                    // mode, the raw value too, so one entry can add two items; an invalid one adds
                    // only the raw value.
                    if (strings[15].equals(key)) {
                        String message = strings[7] + trimmed;
                        if (Messages.isValid(message)) {
                            result.add(new Messages(message).toString());
                            if (!legacyMode) {
                                result.add(trimmed);
                            }
                        } else {
                            result.add(trimmed);
                        }
                    }
                }

                j++;
            }

            i++;
        }

        return result;
    }

    /**
     * Walks lines, entries and parts the same way as parseEntries, but builds each value with a
     * StringBuilder, keeps the trimmed values whose key is strings[1], and does no Messages
     * handling, so each matching entry adds exactly one item.
     */
    public static List<String> collectValues(@Nullable String[] values) {
        boolean legacyMode = DraggableTreeTable.isLegacyMode();
        if (values == null) {
            return null;
        }

        List<String> result = new ArrayList<>();
        int i = 0;
        boolean checkLine = legacyMode;
        while (!checkLine || i < values.length) {
            checkLine = true;
            String[] entries = values[i].replace("\t", "").trim().split("");
            int j = 0;
            boolean checkEntry = legacyMode;
            while (!checkEntry || j < entries.length) {
                checkEntry = true;
                String[] parts = entries[j].trim().split("");
                if (parts.length >= 2) {
                    String key = parts[0].trim();
                    StringBuilder builder = new StringBuilder();
                    builder.append(parts[1]);
                    if (parts.length > 2) {
                        int k = 2;
                        boolean checkPart = legacyMode;
                        while (!checkPart || k < parts.length) {
                            checkPart = true;
                            builder.append("" + parts[k]);
                            k++;
                        }
                    }

                    String value = builder.toString().trim();
                    if (strings[1].equals(key)) {
                        result.add(value);
                    }
                }

                j++;
            }

            i++;
        }

        return result;
    }

    /**
     * Sizes the array from collectValues and fills it in list order, trimming each element again.
     * Here the first-pass flag comes from isNotLegacyMode, where parseEntries reads isLegacyMode,
     * so the first element is written before hasNext is checked whenever that method returns true.
     */
    public static String[] valuesToArray(@Nullable String[] values) {
        boolean notLegacyMode = DraggableTreeTable.isNotLegacyMode();
        if (values == null) {
            return null;
        }

        List<String> list = collectValues(values);
        String[] result = new String[list.size()];
        int i = 0;
        Iterator<String> iterator = list.iterator();
        boolean checkNext = !notLegacyMode;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            result[i] = iterator.next().trim();
            i++;
        }

        return result;
    }

    /**
     * Same copy as valuesToArray, but over the list from parseEntries, which can hold two items
     * for one entry.
     */
    public static String[] entriesToArray(@Nullable String[] values) {
        boolean legacyMode = DraggableTreeTable.isLegacyMode();
        if (values == null) {
            return null;
        }

        List<String> list = parseEntries(values);
        String[] result = new String[list.size()];
        int i = 0;
        Iterator<String> iterator = list.iterator();
        boolean checkNext = legacyMode;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            result[i] = iterator.next().trim();
            i++;
        }

        return result;
    }

    /**
     * Treats each line as one record. An entry keyed strings[10] sets name, and an entry keyed
     * strings[12] stores its value, parsed as an int, under the current name. Only entries that
     * split around strings[2] into exactly two parts count. name resets to null on each line, so a
     * value entry that comes before the name entry on a line is stored under a null key.
     */
    public static SettingsStore parseIntMap(@Nullable String[] values) {
        boolean notLegacyMode = DraggableTreeTable.isNotLegacyMode();
        if (values == null) {
            return null;
        }

        SettingsStore map = new SettingsStore();
        int i = 0;
        boolean checkLine = !notLegacyMode;
        while (!checkLine || i < values.length) {
            checkLine = true;
            String[] entries = values[i].replace("\t", "").trim().split("");
            String name = null;
            for (int j = 0; j < entries.length; j++) {
                String[] parts = entries[j].trim().split(strings[2]);
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    // The hash code only preselects a case; equals against the table string
                    // confirms the key, and any other key skips the entry.
                    switch (key.hashCode()) {
                        case 97427706:
                            if (!key.equals(strings[10])) {
                                continue;
                            }
                            name = value;
                            // In legacy mode the name entry only sets name; otherwise it also goes
                            // on to the put below, using its own value.
                            if (!notLegacyMode) {
                                continue;
                            }
                            break;
                        case 113126854:
                            if (!key.equals(strings[12])) {
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }

                    // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                    // the exception ends the whole parse.
                    map.put(name, Integer.valueOf(Integer.parseInt(value)));
                }
            }

            i++;
        }

        return map;
    }

    /**
     * Follows the same per-line record rules as parseIntMap, but stores the raw trimmed value
     * under the name for entries keyed strings[21], so no number parsing can fail here.
     */
    public static SettingsStore parseObjectMap(@Nullable String[] values) {
        boolean notLegacyMode = DraggableTreeTable.isNotLegacyMode();
        if (values == null) {
            return null;
        }

        SettingsStore map = new SettingsStore();
        int i = 0;
        boolean checkLine = !notLegacyMode;
        while (!checkLine || i < values.length) {
            checkLine = true;
            String[] entries = values[i].replace("\t", "").trim().split("");
            String name = null;
            for (int j = 0; j < entries.length; j++) {
                String[] parts = entries[j].trim().split("");
                if (parts.length == 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    switch (key.hashCode()) {
                        case -494845757:
                            if (!key.equals(strings[21])) {
                                continue;
                            }
                            break;
                        case 97427706:
                            if (!key.equals(strings[10])) {
                                continue;
                            }
                            name = value;
                            if (!notLegacyMode) {
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }

                    map.put((Object) name, (Object) value);
                }
            }

            i++;
        }

        return map;
    }

    /**
     * Turns newlines into spaces and drops tabs, then splits the script into blocks, lines and key
     * and value parts; lines with no value part are ignored. A strings[3] line starts a new node
     * store holding the value under strings[25] and an empty nested store under strings[16]. A
     * strings[8] line splits its value into pairs and adds them to the current node's nested
     * store, so a pair line that comes before any node line finds current null and throws
     * NullPointerException.
     */
    public static ArrayList<SettingsStore> parseNodes(String script) {
        if (script == null) {
            return null;
        }

        ArrayList<SettingsStore> list = new ArrayList<>();
        String flattened = script.replace("\n", " ").replace("\t", "");
        SettingsStore current = null;
        String[] blocks = flattened.split("");
        for (int i = 0; i < blocks.length; i++) {
            String[] lines = blocks[i].split("");
            for (int j = 0; j < lines.length; j++) {
                String[] parts = lines[j].split("");
                String key = parts[0].trim();
                String value = null;
                if (parts.length > 1) {
                    String joined = parts[1];
                    for (int k = 2; k < parts.length; k++) {
                        joined = joined + "" + parts[k];
                    }
                    value = joined.trim();
                }

                if (value != null) {
                    switch (key.hashCode()) {
                        // As in the map parsers, the hash code preselects the case and equals
                        // confirms it; a key that only shares the hash falls through to nothing.
                        case -1413851135: {
                            if (!key.equals(strings[3])) {
                                break;
                            }
                            SettingsStore node = new SettingsStore();
                            node.put(strings[16], new SettingsStore());
                            list.add(node);
                            node.put((Object) strings[25], (Object) value);
                            current = node;
                            break;
                        }
                        case 195240180: {
                            if (!key.equals(strings[8])) {
                                break;
                            }
                            String[] pairs = value.split("");
                            for (int k = 0; k < pairs.length; k++) {
                                String[] pair = pairs[k].trim().split("");
                                String pairKey = pair[0].trim();
                                String pairValue = null;
                                // A pair with no value part is dropped rather than stored with a
                                // null value.
                                if (pair.length > 1) {
                                    pairValue = pair[1].trim();
                                }
                                if (pairValue != null) {
                                    ((SettingsStore) current.get((Object) strings[16])).put((Object) pairKey, (Object) pairValue);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds one store keyed by node name, without flattening newlines, so each split line is read
     * on its own. A strings[11] line creates a node with an empty nested store under strings[13]
     * and makes it current; a strings[23] line sets strings[17] on the current node; a strings[20]
     * line puts its pairs into the store the current node holds under strings[16]. Either of the
     * last two before any node line meets a null current.
     */
    public static SettingsStore parseTree(String script) {
        if (script == null) {
            return null;
        }

        SettingsStore tree = new SettingsStore();
        SettingsStore current = null;
        String[] lines = script.split("");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].split("");
            String key = parts[0].trim();
            String value = null;
            if (parts.length > 1) {
                String joined = parts[1];
                for (int k = 2; k < parts.length; k++) {
                    joined = joined + "" + parts[k];
                }
                value = joined.trim();
            }

            if (value != null) {
                switch (key.hashCode()) {
                    case 3373707: {
                        if (!key.equals(strings[11])) {
                            break;
                        }
                        SettingsStore node = new SettingsStore();
                        node.put(strings[13], new SettingsStore());
                        // A repeated name replaces the earlier node in tree, while current moves
                        // to the new node.
                        tree.put(value, node);
                        current = node;
                        break;
                    }
                    case 3575610:
                        if (!key.equals(strings[23])) {
                            break;
                        }
                        current.put((Object) strings[17], (Object) value);
                        break;
                    case 195240180: {
                        if (!key.equals(strings[20])) {
                            break;
                        }
                        String[] pairs = value.split("");
                        for (int k = 0; k < pairs.length; k++) {
                            String[] pair = pairs[k].trim().split("");
                            String pairKey = pair[0].trim();
                            String pairValue = null;
                            if (pair.length > 1) {
                                pairValue = pair[1].trim();
                            }
                            if (pairValue != null) {
                                ((SettingsStore) current.get((Object) strings[16])).put((Object) pairKey, (Object) pairValue);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        return tree;
    }

    /**
     * Reads four entries from the map and passes them to build in parameter order; a value stored
     * under one of those keys that is not a String throws ClassCastException.
     */
    public static SettingsStore buildFromMap(SettingsStore map) {
        return build((String) map.get((Object) strings[18]), (String) map.get((Object) strings[24]),
                (String) map.get((Object) strings[5]), (String) map.get((Object) strings[14]));
    }

    /**
     * Adds each part only when CollectionUtils.isEmpty reports it as non-empty, so missing sources
     * leave no key at all. Parameters are stored split into an array under strings[6], settings
     * text is loaded into the result store itself by loadString, the parsed node list goes under
     * strings[0], and the parsed tree under strings[19].
     */
    public static SettingsStore build(String parameters, String settingsText, String nodesText, String treeText) {
        SettingsStore result = new SettingsStore();
        if (!CollectionUtils.isEmpty(parameters)) {
            result.put(strings[6], parameters.split(""));
        }

        if (!CollectionUtils.isEmpty(settingsText)) {
            result.loadString(settingsText);
        }

        if (!CollectionUtils.isEmpty(nodesText)) {
            ArrayList<SettingsStore> nodes = parseNodes(nodesText);
            result.put(strings[0], nodes);
        }

        if (!CollectionUtils.isEmpty(treeText)) {
            SettingsStore tree = parseTree(treeText);
            result.put(strings[19], tree);
        }

        return result;
    }
}
