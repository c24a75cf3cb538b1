package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

// writes a candidate's details to a file of the format beside its source: one line for it and one for each of its
// children (name, title, file path, distance, error), separated by commas
public class CsvExporter {

	public static void export(FileValidator format, Candidate candidate, Messages messages) {
		// A null candidate writes nothing.
		if (candidate == null)
			return;
		// Without a base directory the file goes to the working directory.
		Path dir = candidate.getBaseDir() != null ? candidate.getBaseDir() : Path.of(".");
		Path file = dir.resolve(candidate.name + "." + format.name().toLowerCase(Locale.ROOT));
		// Files.newBufferedWriter creates the file or truncates an existing one.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
			writeLine(out, candidate);
			for (Candidate child : candidate.children)
				writeLine(out, child);
		} catch (IOException e) {
			// Failures are only logged; the caller is not told.
			Log.logger.error(Log.stackTrace(e));
		}
	}

	private static void writeLine(PrintWriter out, Candidate c) {
		// A null field is written as the text "null".
		out.println(String.join(",", String.valueOf(c.name), String.valueOf(c.title), String.valueOf(c.filePath),
				String.valueOf(c.distance), String.valueOf(c.error)));
	}
}
