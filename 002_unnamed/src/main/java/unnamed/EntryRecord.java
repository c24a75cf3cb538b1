package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

// one entry of a record file that lists what to import: the path of the entry
// (GUESS: the file holds one path per line; blank lines are skipped)
public class EntryRecord {
	private final String path;

	public EntryRecord(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	// the entries of the record file, in their order; none when it cannot be read
	public static List<EntryRecord> readAll(Path file) {
		List<EntryRecord> entries = new ArrayList<>();
		try {
			// The whole file is read as UTF-8 before the loop; bytes that are not valid UTF-8
			// raise an IOException.
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				// Whitespace-only lines are dropped and the rest trimmed.
				if (!line.isBlank()) {
					entries.add(new EntryRecord(line.trim()));
				}
			}
		} catch (IOException e) {
			// Because the read fails before any line is added, the result is then an empty list,
			// never null.
			Log.logger.error(Log.stackTrace(e));
		}
		return entries;
	}
}
