package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// the task records of a session, as the list files that ExportListAction writes hold them
public class TaskList {
	private static final String FIELD_SEPARATOR = ";";

	private final List<TaskRecord> items = new ArrayList<>();

	public List<TaskRecord> getItems() {
		return items;
	}

	// reads a list file: the signature line, then one record a line (title;code;name;subtitle;detail;)
	public static List<TaskRecord> read(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
		List<TaskRecord> records = new ArrayList<>();
		// The first line is the signature and is skipped unread; a stream with no lines at all
		// gives an empty list.
		if (reader.readLine() == null)
			return records;
		String line;
		while ((line = reader.readLine()) != null) {
			// The limit -1 keeps trailing empty fields, so "a;b;c;;" still gives five fields;
			// lines with fewer are skipped.
			String[] fields = line.split(FIELD_SEPARATOR, -1);
			if (fields.length < 5)
				continue;
			// The reference takes the name field first, then the code field.
			records.add(new TaskRecord(fields[0], fields[3], fields[4], new ComponentRef(fields[2], fields[1])));
		}
		return records;
	}
}
