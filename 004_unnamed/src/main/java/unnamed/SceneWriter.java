package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

// writes the scene's items as comma-separated tables
public class SceneWriter {

	// every item by identifier and name; an existing file is first copied to the backup path. Returns the error, or null
	public static String exportAll(List<BaseSelection> items, String targetPath, String backupPath) {
		try {
			Path target = Paths.get(targetPath);
			// The backup is overwritten each time, so it holds only the version just replaced. A
			// failed copy returns its message before the target is touched.
			if (Files.exists(target))
				Files.copy(target, Paths.get(backupPath), StandardCopyOption.REPLACE_EXISTING);
			// Rewrites the target in UTF-8 with no header row, unlike exportTable.
			try (PrintWriter out = new PrintWriter(target.toFile(), StandardCharsets.UTF_8)) {
				for (BaseSelection item : items)
					out.println(cell(item.getIdentifier()) + "," + cell(item.getDisplayName()));
			}
			return null;
		} catch (IOException e) {
			return e.getMessage();
		}
	}

	// one row per item with the item's text for each column (GUESS: the export option is not read)
	public static boolean exportTable(List<BaseSelection> items, String[] columns, String targetFile, String option) {
		try (PrintWriter out = new PrintWriter(targetFile, StandardCharsets.UTF_8)) {
			// Null columns give an empty header line and one empty line per item.
			String[] header = columns == null ? new String[0] : columns;
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < header.length; i++)
				line.append(i > 0 ? "," : "").append(cell(header[i]));
			out.println(line);
			for (BaseSelection item : items) {
				line.setLength(0);
				for (int i = 0; i < header.length; i++)
					line.append(i > 0 ? "," : "").append(cell(item.formatValue(header[i])));
				out.println(line);
			}
			return true;
		} catch (IOException e) {
			// Failure is logged and reported as false, where exportAll returns the message
			// instead.
			Log.logger.error(targetFile + ": " + e.getMessage());
			return false;
		}
	}

	private static String cell(Object value) {
		String text = value == null ? "" : value.toString();
		// A comma or quote wraps the text in quotes and doubles inner quotes, e.g. a"b,c becomes
		// "a""b,c".
		return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}
}
