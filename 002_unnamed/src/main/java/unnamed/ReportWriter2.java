package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

// writes the result of validating image folders: one line for each folder, one column for each kind of error,
// marked where the folder has it
public class ReportWriter2 {
	private static final char SEPARATOR = ';';

	private final File output;

	public ReportWriter2(File output) {
		this.output = output;
	}

	public boolean write(Map<File, ValidationError[]> results) {
		// A path with no parent is written to the working directory. If mkdirs fails, opening the
		// writer fails and write returns false.
		if (output.getParentFile() != null) {
			output.getParentFile().mkdirs();
		}
		// Any earlier file is replaced, not appended to.
		try (PrintWriter out = new PrintWriter(output, StandardCharsets.UTF_8)) {
			StringBuilder header = new StringBuilder();
			for (ValidationError error : ValidationError.values()) {
				// The header starts with a separator, so the path column has an empty heading.
				// With errors A and B: ";A;B", then rows like "dir;x;".
				header.append(SEPARATOR).append(error.name());
			}
			out.println(header);
			// The copy to a TreeMap sorts the rows by path. The results map itself is left
			// unchanged.
			for (Map.Entry<File, ValidationError[]> entry : new TreeMap<>(results).entrySet()) {
				StringBuilder line = new StringBuilder(entry.getKey().getPath());
				for (ValidationError error : ValidationError.values()) {
					// An unmarked cell stays empty but keeps its separator, so every row has the
					// same number of columns.
					line.append(SEPARATOR).append(hasError(entry.getValue(), error) ? "x" : "");
				}
				out.println(line);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage(), e);
			return false;
		}
	}

	private static boolean hasError(ValidationError[] errors, ValidationError error) {
		// A folder with a null array has no errors marked.
		if (errors == null) {
			return false;
		}
		for (ValidationError e : errors) {
			if (e == error) {
				return true;
			}
		}
		return false;
	}
}
