package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class ColumnFactory2 {

    private ColumnFactory2() {
    }

    /**
     * Splits on commas, trims each part and drops blank ones; null gives an empty list. For
     * example "a, ,b " gives [a, b].
     */
    public static ArrayList<String> parseList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text != null) {
            for (String part : text.split(",")) {
                if (!part.isBlank()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    public static Settings2 parseMap(String text) {
        Settings2 map = new Settings2();
        for (String entry : parseList(text)) {
            int i = entry.indexOf('=');
            // Splits at the first '=' only, so "a=b=c" maps a to "b=c". With i > 0 required, "=v"
            // and "k" are both stored whole as keys with "".
            if (i > 0) {
                map.put(entry.substring(0, i).trim(), entry.substring(i + 1).trim());
            } else {
                map.put(entry, "");
            }
        }
        return map;
    }

    public static Settings2 parseSettings(String text) {
        return parseMap(text);
    }

    // the column configuration read from a loaded store: its entries, with lists as String arrays
    public static Settings2 create(Settings2 store) {
        Settings2 config = new Settings2();
        if (store != null) {
            for (Map.Entry<Object, Object> e : store.entrySet()) {
                Object value = e.getValue();
                // Any Collection becomes a String[] in iteration order, with null elements written
                // as "null". Other values are put in as they are.
                if (value instanceof Collection) {
                    Collection<?> items = (Collection<?>) value;
                    String[] array = new String[items.size()];
                    int i = 0;
                    for (Object item : items) {
                        array[i++] = String.valueOf(item);
                    }
                    value = array;
                }
                config.put(e.getKey(), value);
            }
        }
        return config;
    }

    public static Settings2 getExcludedColumns(String[] columns) {
        return marked(columns, '-');
    }

    public static Settings2 getIncludedColumns(String[] columns) {
        return marked(columns, '+');
    }

    private static Settings2 marked(String[] columns, char mark) {
        Settings2 result = new Settings2();
        if (columns != null) {
            for (String c : columns) {
                // A lone mark or null is skipped. "-x" gives key "x" mapped to TRUE.
                if (c != null && c.length() > 1 && c.charAt(0) == mark) {
                    result.put(c.substring(1), Boolean.TRUE);
                }
            }
        }
        return result;
    }
}
