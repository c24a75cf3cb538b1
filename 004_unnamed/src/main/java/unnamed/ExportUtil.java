package unnamed;

import java.nio.file.Path;
import java.util.List;

public class ExportUtil {
	public String[][] rows;
	public List<String> headers;
	public List<String> names;
	public Object source;
	public Object expectedCount;

	public String cell(int n, int n2) {
		return null;
	}

	public Object getExpectedCount() {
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

	public static ExportUtil read(Path path) {
		return null;
	}

	public static boolean save(Path path, Object value, DisplayItem displayItem) {
		return false;
	}
}
