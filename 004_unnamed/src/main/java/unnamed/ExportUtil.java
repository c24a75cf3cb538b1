package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportUtil {
	public String[][] rows;
	public List<String> headers;
	public List<String> names;
	public Object source;
	public int expectedCount;

	/**
	 * A column past the end of a short row reads as "". A row index out of range still throws.
	 */
	public String cell(int n, int n2) {
		String[] row = rows[n];
		return n2 < row.length ? row[n2] : "";
	}

	public int getExpectedCount() {
		return expectedCount;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public List<String> getNames() {
		return names;
	}

	public String[][] getRows() {
		return rows;
	}

	public Object getSource() {
		return source;
	}

	public static ExportUtil read(Path path) throws IOException {
		List<String[]> lines = new ArrayList<>();
		// The whole file is read at once as UTF-8. Empty lines are skipped and never become rows.
		for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
			if (!line.isEmpty())
				lines.add(line.split(";", -1));
		}
		ExportUtil result = new ExportUtil();
		result.source = path;
		result.headers = lines.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(lines.get(0)));
		// names and headers are the same list object, so a change to one shows in both.
		result.names = result.headers;
		result.rows = lines.size() > 1 ? lines.subList(1, lines.size()).toArray(new String[0][]) : new String[0][];
		// The expected width comes from the first data row, or from the header when there are no
		// rows.
		result.expectedCount = result.rows.length > 0 ? result.rows[0].length : result.headers.size();
		return result;
	}

	public static boolean save(Path path, Object value, DisplayItem displayItem) {
		return false;
	}
}
