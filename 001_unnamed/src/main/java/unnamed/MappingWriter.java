package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the findings of a folder check as CSV: one line for each folder, its path and then its error codes.
 */
class MappingWriter {

	private final File target;

	MappingWriter(File target) {
		this.target = target;
	}

	void write(Map<File, ErrorCode[]> mapping) {
		// The target file is created or overwritten. An IOException is only logged, so the caller
		// cannot tell that writing failed.
		try (PrintWriter out = new PrintWriter(target, StandardCharsets.UTF_8)) {
			// Sorting by File order gives the same line order on every run.
			for (Map.Entry<File, ErrorCode[]> entry : new TreeMap<>(mapping).entrySet()) {
				StringBuilder line = new StringBuilder(entry.getKey().getAbsolutePath());
				// A folder with a null code array gets a line holding only its path; two codes
				// give path;FIRST;SECOND.
				if (entry.getValue() != null) {
					for (ErrorCode code : entry.getValue()) {
						line.append(';').append(code.name());
					}
				}
				out.println(line);
			}
		} catch (IOException e) {
			Log.logger.error(e.getLocalizedMessage());
		}
	}
}
