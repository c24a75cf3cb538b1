package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// a table read from a text file: the first line names the columns, each further line is one row;
// cells are separated by ';' (the separator the reports are written with) or else by ','
public class Scan {
	private final List<String> headers;
	private final List<String[]> rows;

	private Scan(List<String> headers, List<String[]> rows) {
		this.headers = headers;
		this.rows = rows;
	}

	public static Scan create(Path path) {
		return read(path);
	}

	public static Scan read(Path path) {
		List<String> lines;
		try {
			// The whole file is read at once as UTF-8; a byte sequence that is not valid UTF-8
			// also lands in the catch.
			lines = Files.readAllLines(path, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			// A read failure yields an empty table, never null: no headers and no rows.
			return new Scan(new ArrayList<>(), new ArrayList<>());
		}
		List<String> headers = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		String separator = null;
		for (String line : lines) {
			// Blank lines are skipped everywhere, including before the header line.
			if (line.isBlank()) {
				continue;
			}
			if (separator == null) {
				// The separator is fixed once from the first non-blank line. A header with any ';'
				// makes every row split on ';', otherwise every row splits on ','.
				separator = line.contains(";") ? ";" : ",";
				headers.addAll(Arrays.asList(split(line, separator)));
				continue;
			}
			rows.add(split(line, separator));
		}
		return new Scan(headers, rows);
	}

	// writes the rows the way read reads them: a first line of column names (every key of the rows),
	// then one line per row, cells separated by ';'
	public static boolean writeFile(Path path, List<? extends Settings3> rows, DispatchEvent log) {
		// Columns are ordered by where each key first appears across all rows.
		List<String> headers = new ArrayList<>();
		for (Settings3 row : rows) {
			for (Map.Entry<Object, Object> entry : row.entrySet()) {
				String key = String.valueOf(entry.getKey());
				if (!headers.contains(key)) {
					headers.add(key);
				}
			}
		}
		List<String> lines = new ArrayList<>();
		lines.add(String.join(";", headers));
		for (Settings3 row : rows) {
			List<String> cells = new ArrayList<>();
			for (String key : headers) {
				cells.add(row.get(key));
			}
			lines.add(String.join(";", cells));
		}
		try {
			// With no options given, Files.write creates the file or truncates an existing one.
			Files.write(path, lines, StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			// With a null log, the false return is the only sign of failure.
			if (log != null) {
				log.report(e);
			}
			return false;
		}
	}

	private static String[] split(String line, String separator) {
		// A limit of -1 keeps trailing empty cells: "a;b;" gives "a", "b" and "".
		String[] cells = line.split(separator, -1);
		for (int i = 0; i < cells.length; i++) {
			cells[i] = cells[i].trim();
		}
		return cells;
	}

	public List<String> getHeaders() {
		return headers;
	}

	/**
	 * The same list getHeaders returns.
	 */
	public List<String> getNames() {
		return headers;
	}

	public String[][] getRows() {
		// A new array on every call, while getGroups returns the list itself.
		return rows.toArray(new String[0][]);
	}

	public List<String[]> getGroups() {
		return rows;
	}

	// the cell of a row in a column, or null where the row is shorter
	public String getCell(int row, int column) {
		String[] cells = rows.get(row);
		// A row index out of range throws; a column past the end of a row gives null.
		return column < cells.length ? cells[column] : null;
	}
}
