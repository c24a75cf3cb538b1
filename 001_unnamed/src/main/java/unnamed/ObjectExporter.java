package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// writes design objects as a table of comma-separated values (as the 002 twin ItemExporter): a header of column
// names, then one row per object with its attribute values (GUESS: the separator; the suffix is not used)
public final class ObjectExporter {
    private ObjectExporter() {
    }

    // all objects into one file, with a column for every attribute any of them has; answers the file written, null on failure
    public static String export(List<DesignObject> objects, String path, String fileName) {
        // Columns keep the order in which attributes are first met, each listed once however many
        // objects share it.
        Set<String> columns = new LinkedHashSet<>();
        for (DesignObject object : objects) {
            columns.addAll(object.getAttributeKeys());
        }
        return write(objects, columns.toArray(new String[0]), fileName) ? fileName : null;
    }

    public static boolean export(List<DesignObject> objects, String[] columns, String path, String suffix) {
        return write(objects, columns, path);
    }

    private static boolean write(List<DesignObject> objects, String[] columns, String file) {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8))) {
            // The header goes through the same quoting as the values.
            out.println(String.join(",", quoteAll(List.of(columns))));
            for (DesignObject object : objects) {
                List<String> row = new ArrayList<>();
                for (String column : columns) {
                    row.add(object.formatValue(column));
                }
                out.println(String.join(",", quoteAll(row)));
            }
            // PrintWriter keeps write errors to itself; checkError flushes and reports them, so a
            // failed write answers false.
            return !out.checkError();
        } catch (IOException e) {
            Log.LOG.error(Log.stackTrace(e));
            return false;
        }
    }

    private static List<String> quoteAll(List<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            // Only values holding a comma, quote or newline are quoted, with inner quotes doubled:
            // a"b becomes "a""b".
            quoted.add(value.contains(",") || value.contains("\"") || value.contains("\n")
                    ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
        }
        return quoted;
    }
}
