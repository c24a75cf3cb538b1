/*
 * Parses lines of comma-separated key:value pairs, with tabs stripped first. valuesFor and
 * valuesArray pull one key's value from each line and keep a null where a line lacks it, so the
 * results line up with the input lines. parseRecords instead gathers every pair on a line into one
 * PropertyFile per line. The two paths treat values that contain colons differently.
 */
package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordParser {
    /**
     * Only the first matching element on a line counts, and later duplicates are ignored. Parts
     * after the first colon are rejoined, so "time: 12:30" yields "12:30". Commas always separate
     * elements, even inside a value.
     */
    public static List<String> valuesFor(String[] lines, String key) {
        String pr = SettingsStore.getPrefix();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replace("\t", "");
            String line2 = line.trim();
            String[] elements = line2.split(",");
            boolean found = false;
            for (int j = 0; !found && j < elements.length; j++) {
                String element = elements[j].trim();
                String[] keyValue = element.split(":");
                if (keyValue.length >= 2) {
                    String keyValueKey = keyValue[0].trim();
                    String keyValueValue = keyValue[1];
                    if (keyValue.length > 2) {
                        for (int kvi = 2; kvi < keyValue.length; kvi++) {
                            keyValueValue = keyValueValue + ":" + keyValue[kvi];
                        }
                    }
                    String s = keyValueValue.trim();
                    if (keyValueKey.equals(key)) {
                        list.add(s.trim());
                        found = true;
                    }
                }
            }
            // The null keeps each list index equal to its line index.
            if (!found) {
                list.add(null);
            }
        }
        return list;
    }

    /**
     * Returns the same results as valuesFor in an array. Nulls are kept, and the length equals
     * lines.length.
     */
    public static String[] valuesArray(String[] lines, String key) {
        String pr = SettingsStore.getPrefix();
        List<String> values = valuesFor(lines, key);
        String[] array = new String[values.size()];
        int i = 0;
        for (String value : values) {
            int i2 = i;
            i++;
            array[i2] = value;
        }
        return array;
    }

    /**
     * Returns null for null input. Only elements that split into exactly two parts are kept, so
     * "time:12:30" is dropped. A record is created at the first valid pair on a line, and a line
     * with none adds nothing, so a record's index need not match its line's index.
     */
    public static ArrayList<PropertyFile> parseRecords(@Nullable String[] lines) {
        String pr = SettingsStore.getPrefix();
        if (lines == null) {
            return null;
        }
        ArrayList<PropertyFile> records = new ArrayList<>();
        PropertyFile rec = null;
        for (int i = 0; i < lines.length; i++) {
            rec = null;
            String line = lines[i].replace("\t", "");
            String[] kvps = line.trim().split(",");
            for (int j = 0; j < kvps.length; j++) {
                String[] keyValue = kvps[j].trim().split(":");
                if (keyValue.length == 2) {
                    if (rec == null) {
                        rec = new PropertyFile();
                        records.add(rec);
                    }
                    rec.put(keyValue[0].trim(), (Object) keyValue[1].trim());
                }
            }
        }
        return records;
    }
}
