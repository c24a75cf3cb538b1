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

// writes tree items as a table of comma-separated values: a header of column names, then one row per item
// (GUESS: the separator; the mime type the callers pass is hidden in their string table and is not used)
public final class ItemExporter {
	private ItemExporter() {
	}

	// all items into one file, with a column for every property any of them has; answers the file written, null on failure
	public static String exportAll(List<TreeItem> items, String path, String fileName) {
		Set<String> columns = new LinkedHashSet<>();
		// LinkedHashSet keeps the column names in first-seen order and drops repeats.
		for (TreeItem item : items)
			item.getPropertyKeys().forEach(key -> columns.add(key.name()));
		// The columns are the union of all items' keys. A row for an item lacking one holds
		// whatever formatText gives for it.
		return write(items, columns.toArray(new String[0]), fileName) ? fileName : null;
	}

	public static boolean exportTable(List<TreeItem> items, String[] columns, String path, String mime) {
		return write(items, columns, path);
	}

	private static boolean write(List<TreeItem> items, String[] columns, String file) {
		// An existing file is replaced, and the text is written as UTF-8.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8))) {
			out.println(String.join(",", quoteAll(List.of(columns))));
			for (TreeItem item : items) {
				List<String> row = new ArrayList<>();
				for (String column : columns)
					row.add(item.formatText(column));
				out.println(String.join(",", quoteAll(row)));
			}
			// PrintWriter hides write errors, so checkError is the only way a failed write shows
			// up here as false.
			return !out.checkError();
		} catch (IOException e) {
			Log.LOGGER.error(Log.stackTrace(e));
			return false;
		}
	}

	private static List<String> quoteAll(List<String> values) {
		List<String> quoted = new ArrayList<>();
		for (String value : values)
			quoted.add(value.contains(",") || value.contains("\"") || value.contains("\n")
					? "\"" + value.replace("\"", "\"\"") + "\"" : value);
		return quoted;
	}
}
