package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

// reads a project index: a first line of keys, then one scan source per line, the cells split by the report files'
// separator; each line becomes a SourceLoader whose images lie in the image folder
public final class SourceScanner {

	private SourceScanner() {
	}

	// strict: a line that cannot be loaded stops the scan; else it is logged and left out (guess for the flag's meaning)
	public static List<SourceLoader> scan(Path index, boolean strict, Path imageDir) throws IOException {
		List<SourceLoader> sources = new ArrayList<>();
		String[] keys = null;
		// quote makes the separator match literally, even if it holds regex characters.
		String separator = Pattern.quote(ReportFiles.separatorText);
		for (String line : ReportFiles.readLines(index)) {
			if (line.isBlank())
				continue;
			// Limit -1 keeps trailing empty cells, so positions still line up with the keys.
			String[] cells = line.split(separator, -1);
			// The first non-blank line is the key row.
			if (keys == null) {
				keys = cells;
				continue;
			}
			Map<String, String> map = new LinkedHashMap<>();
			// Cells past the last key, or keys past the last cell, stay out of the map. The full
			// cells array still goes to the loader.
			for (int i = 0; i < keys.length && i < cells.length; i++)
				map.put(keys[i].trim(), cells[i].trim());
			try {
				sources.add(new SourceLoader(map, imageDir, cells));
			} catch (LoadException e) {
				if (strict)
					throw new IOException(e.getMessage(), e);
				Log.logger.error(e.getMessage());
			}
		}
		return sources;
	}
}
