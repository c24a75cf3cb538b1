/*
 * Builds semicolon-separated text lines from property maps: toRecord takes the keys of one map,
 * looks each up in a second map, joins the values and ends the line, and write sends that line to
 * a writer. Other helpers save cache entries to a file in a directory and strip internal keys from
 * a map.
 */
package unnamed;

import annotations.NotNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes property values as semicolon-separated lines.
 */
public class PropertyWriter {

    private PropertyWriter() {}

    public static void write(BufferedWriter writer, Map<PropertyKey3, String> record, Map<PropertyKey3, String> header) throws IOException {
        writer.write(toRecord(record, header));
    }

    public static String toRecord(Map<PropertyKey3, String> record, Map<PropertyKey3, String> header) {
        // Columns follow the record's key iteration order, but the values come from header, not
        // from the record.
        Collection<String> entries = valuesFor(record.keySet(), header);
        return joinValues(entries);
    }

    public static List<String> valuesFor(Set<PropertyKey3> properties, Map<PropertyKey3, String> source) {
        List<String> values = new ArrayList<>();
        Iterator iterator = properties.iterator();

        while(iterator.hasNext()) {
            PropertyKey3 prop = (PropertyKey3)iterator.next();
            String value = source.get(prop);
            // A key absent from source gives an empty field so columns stay aligned, e.g. keys a,
            // b with only b mapped to x give ";x\n".
            if(value == null) {
                value = "";
            }

            values.add(value);
        }

        return values;
    }

    public static String joinValues(Collection<String> values) {
        return terminateLine(String.join(";", values));
    }

    public static String terminateLine(String s) {
        return s + "\n";
    }

    public static boolean saveTo(Path dir, String file, List<? extends CacheEntry> exportables, @NotNull DisplayItem getProperties) {
        return ExportUtil.save(dir.resolve(file), exportables, getProperties);
    }

    /**
     * Changes the map in place; keys not present are skipped.
     */
    public static void stripInternalKeys(Map<PropertyKey3, String> map) {
        map.remove(LinkMode.PATH_NAME);
        map.remove(LinkMode.PATH_TYPE);
        map.remove(LinkMode.PARENT);
        map.remove(LinkMode.LOCALIZE);
        map.remove(LinkMode.SHOWNAME);
        map.remove(LinkMode.FOLLOW_LINK);
        map.remove(LinkMode.REMOVE);
        map.remove(LevelProperty.LEVEL);
        map.remove(InputFileKey.INFILENAME);
        map.remove(ColumnKind.LOCKED);
    }

}
